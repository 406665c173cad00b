package com.vk.core.extensions

import android.os.SystemClock

/** Lets one tap through in each [intervalMs]: a tap soon after the last one let through is dropped. */
class ClickThrottler(private val intervalMs: Long) {
    private var lastAt = Long.MIN_VALUE / 2

    /** True (drop the tap) when the last tap let through was less than the interval ago; a clock run anew lets it through. */
    fun isThrottled(): Boolean {
        val now = SystemClock.uptimeMillis()
        if (now >= lastAt && now - lastAt < intervalMs) return true
        lastAt = now
        return false
    }

    /** Forgets the last tap (for a new run of the uptime clock). */
    fun reset() {
        lastAt = Long.MIN_VALUE / 2
    }
}

private val appClicks = ClickThrottler(400)

/** True (drop the tap) for a tap within 400 ms of the last one that any screen let through. */
fun isFastClick(): Boolean = appClicks.isThrottled()

/** Runs [action] for a tap that is not within 400 ms of the last one let through. */
inline fun performClickAction(action: () -> Unit) {
    if (!isFastClick()) action()
}

/** True (drop the tap) for a tap within 400 ms of the last one let through. */
fun isClickThrottled(): Boolean = isFastClick()
