/*
 * Declares the menu button's presenter and view pair. The presenter takes the stat, display mode,
 * player listener and compact flag, then start, and the view only sets its visibility.
 */
package com.vk.libvideo.live.views.menubutton;

import com.vk.libvideo.live.LivePlayerListener;
import com.vk.libvideo.live.base.LiveStatNew;

/** The live screen's menu button. */
public final class MenuButtonContract {
    private MenuButtonContract() {
    }

    public interface Presenter {
        void setStat(LiveStatNew stat);

        void setDisplayMode(int mode);

        void setPlayerListener(LivePlayerListener listener);

        void setCompactMode(boolean compact);

        void start();
    }

    public interface View {
        void setPresenter(Presenter presenter);

        void setVisible(boolean visible);
    }
}
