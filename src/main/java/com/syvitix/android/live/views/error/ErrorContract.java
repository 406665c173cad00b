package com.syvitix.android.live.views.error;

/**
 * The error screen of a live stream: its view shows a message with a retry button, its presenter
 * decides when.
 */
public interface ErrorContract {

    interface ErrorPresenter {
    }

    interface ErrorContractView {
        void showProgress();

        void hideProgress();

        void clearListener();

        void setPresenter(ErrorPresenter presenter);

        ErrorPresenter getPresenter();
    }

    interface RetryListener {
        void onRetryClick();
    }
}
