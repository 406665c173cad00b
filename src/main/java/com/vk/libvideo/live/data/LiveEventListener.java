package com.vk.libvideo.live.data;

import com.vk.dto.live.LiveEventModel;

/** A part of the live screen that hears the stream's events. */
public interface LiveEventListener {
    void onEvent(LiveEventModel event);
}
