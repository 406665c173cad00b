package xsna;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Number helpers.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /** The integers from start up to, but not including, end. */
    public static IntRange rangeUntil(int start, int end) {
        return RangesKt.until(start, end);
    }

    /** The value kept within min and max. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The value, or minimum where the value is below it. */
    public static int coerceAtLeast(int value, int minimum) {
        return Math.max(value, minimum);
    }
}
