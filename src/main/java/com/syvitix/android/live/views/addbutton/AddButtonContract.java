package com.syvitix.android.live.views.addbutton;

/**
 * The add button of a live stream and the presenter that drives it.
 */
public final class AddButtonContract {

    private AddButtonContract() {
    }

    public interface PresenterContract {
        void onClick();

        void onShown();

        void onHidden();

        void onReset();
    }

    public interface ViewContract {
        PresenterContract getPresenter();

        void setPresenter(PresenterContract presenter);

        void onShown();

        void onHidden();

        void onReset();

        void updateButton(String text, boolean withArrow, boolean highlighted);

        void setVisible(boolean visible);
    }
}
