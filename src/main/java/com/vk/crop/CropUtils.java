package com.vk.crop;

import android.graphics.Matrix;

/**
 * Geometry of the crop: keeps the image covering the crop frame.
 */
public final class CropUtils {
    private CropUtils() {
    }

    /**
     * Places the image as it first shows under the frame, whose left top corner is (x0, y0) and
     * whose height follows from cropWidth and the state's aspect ratio: as small as it can be
     * while it still covers the whole frame, its centre on the frame's centre. The rotation stays.
     */
    public static void fitToCrop(CropState state, float cropWidth, float x0, float y0) {
        if (cropWidth <= 0f) {
            return;
        }
        float cropHeight = cropWidth / state.getAspectRatio();
        float[] corners = corners(cropWidth, cropHeight, x0, y0);
        float[] mapped = toImage(state, corners);
        float factor = Math.max(spread(mapped, 0) / state.getImageWidth(), spread(mapped, 1) / state.getImageHeight());
        float cx = x0 + cropWidth / 2f;
        float cy = y0 + cropHeight / 2f;
        state.scale(factor, cx, cy);
        float[] center = toImage(state, new float[]{cx, cy});
        state.getMatrix().preTranslate(center[0] - state.getImageWidth() / 2f, center[1] - state.getImageHeight() / 2f);
    }

    /**
     * Scales and moves the image as little as needed so that it covers the whole frame of the
     * given size, whose left top corner is (x0, y0). An image that covers the frame stays as it is.
     */
    public static void coverCrop(CropState state, float cropWidth, float cropHeight, float x0, float y0) {
        if (cropWidth <= 0f || cropHeight <= 0f) {
            return;
        }
        float[] corners = corners(cropWidth, cropHeight, x0, y0);
        float imageWidth = state.getImageWidth();
        float imageHeight = state.getImageHeight();

        // The frame's corners in the image's own units: the image covers the frame when they all
        // lie inside it. Too wide a spread of corners calls for a larger image first.
        float[] mapped = toImage(state, corners);
        float factor = Math.max(spread(mapped, 0) / imageWidth, spread(mapped, 1) / imageHeight);
        if (factor > 1f) {
            state.scale(factor, x0 + cropWidth / 2f, y0 + cropHeight / 2f);
            mapped = toImage(state, corners);
        }

        float shiftX = shift(mapped, 0, imageWidth);
        float shiftY = shift(mapped, 1, imageHeight);
        if (shiftX != 0f || shiftY != 0f) {
            // Moving the image by -shift in its own units moves the frame's corners by +shift.
            state.getMatrix().preTranslate(-shiftX, -shiftY);
        }
    }

    private static float[] corners(float cropWidth, float cropHeight, float x0, float y0) {
        return new float[]{x0, y0, x0 + cropWidth, y0, x0, y0 + cropHeight, x0 + cropWidth, y0 + cropHeight};
    }

    private static float[] toImage(CropState state, float[] points) {
        Matrix inverse = new Matrix();
        state.getMatrix().invert(inverse);
        float[] out = points.clone();
        inverse.mapPoints(out);
        return out;
    }

    private static float spread(float[] points, int axis) {
        return max(points, axis) - min(points, axis);
    }

    private static float shift(float[] points, int axis, float size) {
        float min = min(points, axis);
        float max = max(points, axis);
        if (min < 0f) {
            return -min;
        }
        if (max > size) {
            return size - max;
        }
        return 0f;
    }

    private static float min(float[] points, int axis) {
        float m = Float.MAX_VALUE;
        for (int i = axis; i < points.length; i += 2) m = Math.min(m, points[i]);
        return m;
    }

    private static float max(float[] points, int axis) {
        float m = -Float.MAX_VALUE;
        for (int i = axis; i < points.length; i += 2) m = Math.max(m, points[i]);
        return m;
    }
}
