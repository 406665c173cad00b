package com.vk.stories.util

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
}
