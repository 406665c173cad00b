package xsna

import android.os.SystemClock

/**
 * A moment that is set once marked, in microseconds of the monotonic clock.
 */
class TimeMark {
    @Volatile
    var micros: Long? = null
        private set

    fun mark() {
        micros = SystemClock.elapsedRealtimeNanos() / 1000
    }

    /**
     * The microseconds from [other] to this mark, or null when either is not marked.
     */
    fun elapsedSince(other: TimeMark?): Long? {
        val end = micros ?: return null
        val start = other?.micros ?: return null
        return end - start
    }
}
