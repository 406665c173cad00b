/*
 * Holds a fixed width and height; toString() gives them as "1920x1080".
 */
package com.vk.media.utils;

/** A frame size in pixels. */
public class MediaSize {
    private final int width;
    private final int height;

    public MediaSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
