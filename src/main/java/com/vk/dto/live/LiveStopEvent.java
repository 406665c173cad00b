package com.vk.dto.live;

/** The viewer's playback of a finished stream has stopped. */
public class LiveStopEvent extends LiveEventModel {
    private LiveStopEvent() {
        super(0, null, null);
    }

    public static LiveStopEvent obtain() {
        return new LiveStopEvent();
    }
}
