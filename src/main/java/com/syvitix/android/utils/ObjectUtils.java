/*
 * Equality that accepts nulls: two nulls are equal, a single null is not, and otherwise
 * first.equals(second) decides.
 */
package com.syvitix.android.utils;

import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
