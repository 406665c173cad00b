package liveaddbutton;

import livevideo.VideoPresenter;

/** Drives the text add button of a live stream; told when the user taps it. */
public interface AddButtonPresenter extends VideoPresenter {
    void onAddClick();
}
