package com.vk.stories.util

import android.content.res.Resources
import com.vk.im.R

/**
 * Counts of a story (views, replies) written in full with their thousands apart, e.g. 12 345.
 */
object CountFormatter {
    @JvmStatic
    fun format(count: Int): String {
        val digits = Math.abs(count.toLong()).toString()
        val grouped = digits.reversed().chunked(3).joinToString(" ").reversed()
        return if (count < 0) "-$grouped" else grouped
    }

    /** A count in short: 999, 1.2K, 12K, 1.5M. */
    @JvmStatic
    fun formatShort(count: Int): String = when {
        count >= 1_000_000 -> trim(count / 100_000 / 10.0) + "M"
        count >= 10_000 -> "${count / 1000}K"
        count >= 1000 -> trim(count / 100 / 10.0) + "K"
        else -> count.toString()
    }

    private fun trim(value: Double): String = if (value % 1.0 == 0.0) value.toInt().toString() else value.toString()

    /** "12 345 views". */
    @JvmStatic
    fun formatViews(count: Int, resources: Resources): String =
        resources.getQuantityString(R.plurals.video_views, count).replace("%d", format(count))
}
