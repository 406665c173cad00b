package com.vk.libvideo.live.views.counter;

import com.vk.libvideo.live.data.LiveEventListener;

/** The count of comments the stream has had. */
public final class CounterContract {
    private CounterContract() {
    }

    public interface Presenter extends LiveEventListener {
        void start();
    }

    public interface View {
        void setPresenter(Presenter presenter);

        void setCount(int count);
    }
}
