package com.vk.crop;

import android.graphics.Matrix;

/**
 * Where the image stands under the crop frame: a matrix from the image in state units (see
 * {@link CropConstants#BASE_SIZE}) to the view, and the image's rotation in degrees.
 */
public final class CropState {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final float bitmapWidth;
    private final float bitmapHeight;
    private float rotation;
    private CropConfig config = new CropConfig(CropConfig.FREE);

    private final float shapeAspectRatio;

    public CropState(float bitmapWidth, float bitmapHeight) {
        this(bitmapWidth, bitmapHeight, 0f);
    }

    /** A state under a frame whose shape fixes its aspect ratio (0 for none), as a round one does. */
    public CropState(float bitmapWidth, float bitmapHeight, float shapeAspectRatio) {
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.shapeAspectRatio = shapeAspectRatio;
    }

    public void setConfig(CropConfig config) {
        this.config = config != null ? config : new CropConfig(CropConfig.FREE);
    }

    /** Scales the image by factor around the view point (px, py). */
    public void scale(float factor, float px, float py) {
        matrix.postScale(factor, factor, px, py);
    }

    /** Moves the image by (dx, dy) view pixels. */
    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    /** Turns the image by degrees around the view point (px, py). */
    public void rotate(float degrees, float px, float py) {
        matrix.postRotate(degrees, px, py);
        rotation += degrees;
    }

    public float getRotation() {
        return rotation;
    }

    /** The scale of the image in view pixels per state unit, whatever its rotation. */
    public float getScale() {
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** The image's width in state units. */
    public float getImageWidth() {
        return CropConstants.BASE_SIZE;
    }

    /** The image's height in state units. */
    public float getImageHeight() {
        return bitmapWidth <= 0 || bitmapHeight <= 0 ? CropConstants.BASE_SIZE : CropConstants.BASE_SIZE * bitmapHeight / bitmapWidth;
    }

    /**
     * The aspect ratio the crop frame takes: the frame shape's when it fixes one, else the
     * config's when it fixes one, else the image's as it stands, turned on its side after an odd
     * number of quarter turns.
     */
    public float getAspectRatio() {
        if (shapeAspectRatio > 0f) {
            return shapeAspectRatio;
        }
        if (!config.isFree()) {
            return config.aspectRatio;
        }
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return 1f;
        }
        int quarters = Math.round(rotation / 90f);
        return quarters % 2 == 0 ? bitmapWidth / bitmapHeight : bitmapHeight / bitmapWidth;
    }
}
