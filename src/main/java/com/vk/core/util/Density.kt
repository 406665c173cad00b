/*
 * Sorts the app's screen into a density bucket by its dpi.
 */
package com.vk.core.util

import android.util.DisplayMetrics

/** The screen's density bucket. */
enum class Density {
    LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI;

    companion object {
        /** The bucket of the app's screen. */
        @JvmStatic
        fun current(): Density {
            val dpi = AppContextHolder.context.resources.displayMetrics.densityDpi
            // Ceilings are checked lowest first, so a dpi takes the smallest bucket it fits: 240
            // is HDPI, 241 is XHDPI, and anything above XXHIGH is XXXHDPI.
            return when {
                dpi <= DisplayMetrics.DENSITY_LOW -> LDPI
                dpi <= DisplayMetrics.DENSITY_MEDIUM -> MDPI
                dpi <= DisplayMetrics.DENSITY_HIGH -> HDPI
                dpi <= DisplayMetrics.DENSITY_XHIGH -> XHDPI
                dpi <= DisplayMetrics.DENSITY_XXHIGH -> XXHDPI
                else -> XXXHDPI
            }
        }
    }
}
