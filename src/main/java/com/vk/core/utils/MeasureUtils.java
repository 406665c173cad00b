package com.vk.core.utils;

import android.view.View;

/**
 * Sizes a view takes from its parent's measure spec.
 */
public final class MeasureUtils {

    public static final MeasureUtils instance = new MeasureUtils();

    private MeasureUtils() {
    }

    /**
     * The size for a measure spec: an exact spec gives its size; otherwise the preferred size plus
     * the padding, capped by max (and, for an at-most spec, by the spec's size).
     */
    public int measure(int measureSpec, int preferred, int max, int padding) {
        int size = View.MeasureSpec.getSize(measureSpec);
        int wanted = (int) Math.min((long) preferred + padding, max);
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.EXACTLY:
                return size;
            case View.MeasureSpec.AT_MOST:
                return Math.min(size, wanted);
            default:
                return wanted;
        }
    }
}
