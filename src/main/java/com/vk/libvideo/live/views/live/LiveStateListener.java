package com.vk.libvideo.live.views.live;

/** Told when the stream being shown changes its state. */
public interface LiveStateListener {
    void onLive();

    void onUpcoming();

    void onFinished();

    void onFinishedWithReplay();
}
