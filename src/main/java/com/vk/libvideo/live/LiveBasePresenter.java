package com.vk.libvideo.live;

/** A live screen's presenter as its view drives it across the screen's life. */
public interface LiveBasePresenter {
    void onAttach();

    void onPause();
}
