package com.vk.media.entities;

/** The frame a clip is encoded to: its width and height in pixels. */
public final class EncodingParams {
    public final int width;
    public final int height;

    public EncodingParams(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
