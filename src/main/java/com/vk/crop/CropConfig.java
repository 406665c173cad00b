package com.vk.crop;

/**
 * What the crop frame keeps while the user edits: the frame's aspect ratio (width over height),
 * or {@link #FREE} for a frame that follows the image's own aspect ratio.
 */
public final class CropConfig {
    public static final float FREE = 0f;

    public final float aspectRatio;

    public CropConfig(float aspectRatio) {
        if (aspectRatio < 0f || Float.isNaN(aspectRatio) || Float.isInfinite(aspectRatio)) {
            throw new IllegalArgumentException("aspect ratio must be positive or FREE: " + aspectRatio);
        }
        this.aspectRatio = aspectRatio;
    }

    public boolean isFree() {
        return aspectRatio == FREE;
    }
}
