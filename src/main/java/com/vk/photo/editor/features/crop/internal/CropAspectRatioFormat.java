/*
 * Lists the crop presets, each with a fixed float ratio; allFormats builds a new array of all six
 * in declaration order on every call.
 */
package com.vk.photo.editor.features.crop.internal;

public enum CropAspectRatioFormat {
    /**
     * Carries 0f, the only preset whose ratio is not positive; Crop16X9 below, for example, stores
     * 16/9, about 1.78.
     */
    CropNotSelected(0f),
    CropSquare(1f),
    Crop3X4(3f / 4f),
    Crop4X3(4f / 3f),
    Crop16X9(16f / 9f),
    Crop9X16(9f / 16f);

    private final float aspectRatio;

    CropAspectRatioFormat(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public static final CropAspectRatioFormat[] allFormats() {
        return new CropAspectRatioFormat[]{CropNotSelected, CropSquare, Crop3X4, Crop4X3, Crop16X9, Crop9X16};
    }

    public final float getAspectRatio() {
        return aspectRatio;
    }
}
