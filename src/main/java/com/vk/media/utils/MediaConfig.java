package com.vk.media.utils;

/** The frame size and rate the camera's frames are processed at. */
public class MediaConfig extends MediaSize {
    private final int fps;

    public MediaConfig(int width, int height, int fps) {
        super(width, height);
        this.fps = fps;
    }

    public int getFps() {
        return fps;
    }

    @Override
    public String toString() {
        return super.toString() + "@" + fps;
    }
}
