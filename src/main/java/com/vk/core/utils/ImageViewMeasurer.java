/*
 * Computes the display size of an image into a Rect from the image's width, height and an
 * available width. measure caps the width at Screen.dp(640), clears the rect and leaves it empty
 * when either dimension is 0. It then passes to one of two height rules chosen by HeightMode, and
 * each rule writes only right and bottom. A fixed ratio of 1.5 replaces the image's own ratio when
 * fixedRatio is set.
 */
package com.vk.core.utils;

import android.graphics.Rect;

import kotlin.ranges.RangesKt;
import kotlin.math.MathKt;
import com.vk.core.util.Screen;

public final class ImageViewMeasurer {
    public static final ImageViewMeasurer instance = new ImageViewMeasurer();

    public enum HeightMode {
        DOUBLE_WIDTH,
        MIN_RATIO;

        HeightMode() {
        }

        public static final HeightMode[] all() {
            return new HeightMode[]{DOUBLE_WIDTH, MIN_RATIO};
        }
    }

    /**
     * Starts from the image width in dp, capped at maxWidth. Ratios above 0.5 keep that width.
     * Narrower images get a height of twice the width and a width scaled down by the ratio.
     * Example: a ratio of 0.25 and a width of 300 give height 600 and width 150.
     */
    public final void measureDoubleWidth(int imageWidth, int imageHeight, int maxWidth, boolean fixedRatio, Rect rect) {
        float f = fixedRatio ? 1.5f : (float) imageWidth / imageHeight;
        int width = Math.min(maxWidth, Screen.dp(imageWidth));
        int height;
        if (f > 0.5f) {
            height = MathKt.roundToInt(width / f);
        } else {
            height = width * 2;
            width = (int) (height * f);
        }
        rect.right = width;
        rect.bottom = height;
    }

    /**
     * Uses the full maxWidth for ratios of 1 or more. Example: 600 at 1.5 gives height 400. For
     * taller images, the ratio is clamped at 0.75 for the height. Example: 600 at 0.5 gives height
     * 800 and width min(400, 600) = 400.
     */
    public final void measureMinRatio(int imageWidth, int imageHeight, int maxWidth, boolean fixedRatio, Rect rect) {
        float f;
        int height;
        if (fixedRatio) {
            f = 1.5f;
        } else {
            f = (float) imageWidth / imageHeight;
        }
        if (f >= 1.0f) {
            height = MathKt.roundToInt(maxWidth / f);
        } else {
            height = MathKt.roundToInt(maxWidth / RangesKt.coerceAtLeast(f, 0.75f));
            maxWidth = RangesKt.coerceAtMost(MathKt.roundToInt(height * f), maxWidth);
        }
        rect.right = maxWidth;
        rect.bottom = height;
    }

    public final void measure(int maxWidth, int imageWidth, int imageHeight, boolean fixedRatio, HeightMode heightMode, Rect rect) {
        int min = Math.min(maxWidth, Screen.dp(640));
        rect.setEmpty();
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }
        // Any mode other than DOUBLE_WIDTH, null included, uses the min-ratio rule.
        if (heightMode == HeightMode.DOUBLE_WIDTH) {
            measureDoubleWidth(imageWidth, imageHeight, min, fixedRatio, rect);
        } else {
            measureMinRatio(imageWidth, imageHeight, min, fixedRatio, rect);
        }
    }
}
