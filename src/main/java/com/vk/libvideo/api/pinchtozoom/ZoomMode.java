/*
 * Three pinch-to-zoom modes; allModes returns NONE, DRAG and ZOOM in a new array.
 */
package com.vk.libvideo.api.pinchtozoom;

public enum ZoomMode
{
    NONE,
    DRAG,
    ZOOM;

    public static final ZoomMode[] allModes() {
        return new ZoomMode[] { NONE, DRAG, ZOOM };
    }
}
