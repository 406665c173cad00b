package com.vk.libvideo.live;

/** The host of a live player: told when the player is to be closed. */
public interface LivePlayerListener {
    void close();
}
