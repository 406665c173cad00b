package com.vk.libvideo.live.views.upcoming;

/** The screen of a stream announced but not started yet. */
public final class UpcomingContract {
    private UpcomingContract() {
    }

    public interface Presenter {
        void start();
    }

    public interface View {
        void setPresenter(Presenter presenter);

        void bind(String title, String ownerName);
    }
}
