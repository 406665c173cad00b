package xsna

import android.os.SystemClock

/** Measures how long the clips feed takes from its opening until its first clips show. */
class ClipsScreenMeasuring(private val openedAt: Long = SystemClock.elapsedRealtime()) {
    /** The opening time, in the elapsed-realtime clock, that the first page measures from. */
    fun params(): Long = openedAt
}
