package com.syvitix.android.utils;

import android.os.Build;

/**
 * Whether the device runs at least a given Android version.
 */
public final class ApiLevels {
    private ApiLevels() {
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
