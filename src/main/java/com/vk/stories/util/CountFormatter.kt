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

    /** "12 345 views". */
    @JvmStatic
    fun formatViews(count: Int, resources: Resources): String =
        resources.getQuantityString(R.plurals.video_views, count).replace("%d", format(count))
}
