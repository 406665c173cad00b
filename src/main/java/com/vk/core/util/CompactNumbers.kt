package com.vk.core.util

import java.util.Locale

/**
 * Counts written short: up to 999 as they are, then in thousands ("1.2K", "15K") and millions
 * ("3.4M"), with one decimal only below ten.
 */
object CompactNumbers {
    @JvmStatic
    fun format(count: Int): String {
        val abs = Math.abs(count.toLong())
        return when {
            abs < 1_000 -> count.toString()
            abs < 1_000_000 -> short(count / 1_000.0, "K")
            else -> short(count / 1_000_000.0, "M")
        }
    }

    @JvmStatic
    fun format(count: Long): String {
        val abs = Math.abs(count)
        return when {
            abs < 1_000 -> count.toString()
            abs < 1_000_000 -> short(count / 1_000.0, "K")
            else -> short(count / 1_000_000.0, "M")
        }
    }

    private fun short(value: Double, suffix: String): String {
        val text = if (Math.abs(value) < 10) String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10) else Math.floor(value).toLong().toString()
        return text.removeSuffix(".0") + suffix
    }
}
