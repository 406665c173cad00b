package com.vk.crop;

/**
 * Numbers shared by the crop engine.
 */
public final class CropConstants {
    /**
     * The width that the image has in the crop state's own units: the state's matrix maps an image
     * BASE_SIZE wide (and BASE_SIZE / aspect ratio high) onto the view, so a state scale of w makes
     * the image w * BASE_SIZE pixels wide on screen.
     */
    public static final float BASE_SIZE = 1000f;

    /** The smallest side, in pixels, that the user can drag the crop frame down to. */
    public static final float MIN_CROP_SIZE = 100f;

    /** The largest zoom that the user can pinch the image to, relative to the crop frame. */
    public static final float MAX_SCALE = 10f;

    private CropConstants() {
    }
}
