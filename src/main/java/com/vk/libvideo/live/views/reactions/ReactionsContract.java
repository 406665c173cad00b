package com.vk.libvideo.live.views.reactions;

import com.vk.libvideo.live.data.LiveEventListener;

/** The reactions flying over the stream as viewers send them. */
public final class ReactionsContract {
    private ReactionsContract() {
    }

    public interface Presenter extends LiveEventListener {
        void start();
    }

    public interface View {
        void setPresenter(Presenter presenter);

        void showReaction(String text);
    }
}
