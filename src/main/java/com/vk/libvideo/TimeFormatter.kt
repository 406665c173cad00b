package com.vk.libvideo

import androidx.annotation.StringRes

/** Texts of the player's settings. */
object TimeFormatter {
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
