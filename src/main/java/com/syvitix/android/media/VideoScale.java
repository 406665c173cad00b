package com.syvitix.android.media;

import android.graphics.Matrix;

/**
 * How a video frame is fitted into a view.
 */
public final class VideoScale {

    public enum ScaleType {
        FIT_CENTER,
        CENTER_CROP
    }

    private VideoScale() {
    }

    /** The transform of a texture view of the view's size showing a video of the video's size. */
    public static Matrix getMatrix(ScaleType type, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        Matrix matrix = new Matrix();
        if (viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            return matrix;
        }
        float sx = (float) videoWidth / viewWidth;
        float sy = (float) videoHeight / viewHeight;
        float scale = type == ScaleType.CENTER_CROP ? Math.min(sx, sy) : Math.max(sx, sy);
        matrix.setScale(sx / scale, sy / scale, viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }
}
