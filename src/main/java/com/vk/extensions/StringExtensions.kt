package com.vk.extensions

import android.graphics.Color

/** The color this string names ("RRGGBB" or "AARRGGBB" as the API sends it, with or without '#'), or [default]. */
fun String?.parseColor(default: Int): Int {
    if (this.isNullOrBlank()) return default
    return try {
        Color.parseColor(if (startsWith("#")) this else "#$this")
    } catch (e: IllegalArgumentException) {
        default
    }
}
