package com.vk.crop;

/**
 * A crop that was made before and is shown again: the zoom of the crop frame inside its largest
 * rect (1 for the whole rect, 2 for a frame half as wide and high).
 */
public final class CropSettings {
    public static final CropSettings DEFAULT = new CropSettings(1f);

    public final float zoom;

    public CropSettings(float zoom) {
        if (!(zoom >= 1f)) {
            throw new IllegalArgumentException("zoom must be at least 1: " + zoom);
        }
        this.zoom = zoom;
    }
}
