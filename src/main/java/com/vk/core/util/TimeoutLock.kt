package com.vk.core.util

import android.os.SystemClock

/**
 * A lock that releases itself [timeoutMs] after it was taken. [isLocked] takes the lock when it is
 * free, so a caller that asks again within the timeout is refused.
 */
class TimeoutLock(private val timeoutMs: Long) {

    private var lockedAt = 0L
    private var locked = false

    /** True while the lock taken last is younger than the timeout; else takes it and gives false. */
    @Synchronized
    fun isLocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (locked && now - lockedAt < timeoutMs) {
            return true
        }
        locked = true
        lockedAt = now
        return false
    }

    @Synchronized
    fun unlock() {
        locked = false
    }
}
