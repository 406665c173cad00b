package com.vk.callerid.impl.util

import android.content.Context
import android.text.format.DateUtils

/** Helpers of the caller ID's screens. */
class CallerIdUtil private constructor(private val context: Context) {
    /** The time left, as hours:minutes:seconds (or minutes:seconds), rounded up to a second. */
    fun remainingTime(millis: Long): CharSequence =
        DateUtils.formatElapsedTime((millis.coerceAtLeast(0L) + 999L) / 1000L)

    companion object {
        @JvmStatic
        fun get(context: Context): CallerIdUtil = CallerIdUtil(context.applicationContext ?: context)
    }
}
