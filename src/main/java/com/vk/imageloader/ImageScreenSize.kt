package com.vk.imageloader

import android.content.res.Resources

/**
 * The size on screen that a picture is loaded for, in dp: the loader fetches no bigger picture
 * than that size needs.
 */
enum class ImageScreenSize(val dp: Int) {
    SIZE_28DP(28),
    SIZE_32DP(32),
    SIZE_48DP(48),
    SIZE_96DP(96),

    /** A picture of a list row, half a phone's screen wide. */
    SMALL(180),

    /** A picture as wide as a phone's screen. */
    BIG(360);

    /** The size in pixels of this screen. */
    val size: Int
        get() = (dp * Resources.getSystem().displayMetrics.density).toInt()

    fun size(): Int = size

    /** The width in pixels of a square picture of this size. */
    fun width(): Int = size
}
