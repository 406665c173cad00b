package xsna

import android.os.SystemClock

/**
 * The clock the views time their measure, layout and draw passes with, in nanoseconds.
 */
object PerfClock {
    fun now(): Long = SystemClock.elapsedRealtimeNanos()

    /** The time since [start], a value of [now]. */
    fun elapsed(start: Long): Long = now() - start
}
