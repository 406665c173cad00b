package com.vk.libvideo

import androidx.annotation.StringRes

/** Texts of the player's settings. */
object TimeFormatter {
    /**
     * The highest quality level (2 = 240p .. 8 = 2160p) worth playing on this device's screen: the
     * level whose height fits the screen's shorter side.
     */
    @JvmStatic
    fun qualityLevel(): Int {
        val metrics = android.content.res.Resources.getSystem().displayMetrics
        val side = minOf(metrics.widthPixels, metrics.heightPixels)
        return when {
            side >= 2160 -> 8
            side >= 1440 -> 7
            side >= 1080 -> 6
            side >= 720 -> 5
            side >= 480 -> 4
            side >= 360 -> 3
            else -> 2
        }
    }

    /**
     * The label of a quality level as the player lists them: -2 is automatic choice, 1..8 are
     * 144p..2160p; any other value reads as automatic.
     */
    @JvmStatic
    @StringRes
    fun getQualityString(quality: Int): Int = when (quality) {
        1 -> R.string.video_quality_144
        2 -> R.string.video_quality_240
        3 -> R.string.video_quality_360
        4 -> R.string.video_quality_480
        5 -> R.string.video_quality_720
        6 -> R.string.video_quality_1080
        7 -> R.string.video_quality_1440
        8 -> R.string.video_quality_2160
        else -> R.string.video_quality_auto
    }
}
