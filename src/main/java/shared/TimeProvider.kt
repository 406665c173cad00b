package shared

import android.os.SystemClock

/**
 * A monotonic clock in milliseconds for measuring durations.
 */
open class TimeProvider {
    open fun now(): Long = SystemClock.elapsedRealtime()
}
