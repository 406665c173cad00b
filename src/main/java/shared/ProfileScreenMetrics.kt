package shared

import android.os.SystemClock

/** When the last profile screen was created, and how many were. */
class ProfileScreenMetrics private constructor() {
    var createdCount: Int = 0
        private set
    var lastCreatedAt: Long = 0L
        private set

    fun onCreated() {
        createdCount++
        lastCreatedAt = SystemClock.elapsedRealtime()
    }

    companion object {
        private val INSTANCE = ProfileScreenMetrics()

        @JvmStatic
        fun get(): ProfileScreenMetrics = INSTANCE
    }
}
