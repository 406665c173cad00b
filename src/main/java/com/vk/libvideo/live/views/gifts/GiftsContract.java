/*
 * Pairs the gifts presenter, which decides on start and close whether gifts are offered, with a
 * view that only shows or hides them.
 */
package com.vk.libvideo.live.views.gifts;

import com.vk.libvideo.live.base.LiveStatNew;

/** The gifts a viewer may send the streamer. */
public final class GiftsContract {
    private GiftsContract() {
    }

    public interface Presenter {
        void setStat(LiveStatNew stat);

        void start();

        void close();
    }

    public interface View {
        void setPresenter(Presenter presenter);

        void setVisible(boolean visible);
    }
}
