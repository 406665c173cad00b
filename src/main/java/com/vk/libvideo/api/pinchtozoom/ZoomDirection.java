/*
 * Three pinch-to-zoom directions; allDirections returns them in a new array, NONE first.
 */
package com.vk.libvideo.api.pinchtozoom;

public enum ZoomDirection
{
    NONE,
    IN,
    OUT;

    public static final ZoomDirection[] allDirections() {
        return new ZoomDirection[] { NONE, IN, OUT };
    }
}
