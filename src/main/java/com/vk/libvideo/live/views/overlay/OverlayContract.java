package com.vk.libvideo.live.views.overlay;

import com.vk.dto.live.LiveSpectators;

/** The overlay over a stream in the feed: how many watch it. */
public final class OverlayContract {
    private OverlayContract() {
    }

    public interface Presenter {
        void setSpectators(LiveSpectators spectators);
    }

    public interface View {
        void setPresenter(Presenter presenter);

        void setSpectators(int count);
    }
}
