/*
 * Declares a stat presenter with only start, and a view that binds all three counts at once.
 */
package com.vk.libvideo.live.views.stat;

/** The stream's statistics panel. */
public final class StatContract {
    private StatContract() {
    }

    public interface Presenter {
        void start();
    }

    public interface View {
        void bind(int spectators, int views, int actionLinkClicks);
    }
}
