package xsna

import android.os.SystemClock

/**
 * Watches how fast the app gets to its main screens after the process starts.
 */
object AppPerformanceMonitor {
    val dialogsTracker = DialogsTracker()

    /**
     * Remembers when the dialogs list's view was created for the first time in the process.
     */
    class DialogsTracker {
        private val processStart = SystemClock.elapsedRealtime()

        /**
         * Milliseconds from the tracker's creation to the first dialogs view, or null before it.
         */
        var firstViewCreatedAfter: Long? = null
            private set

        var viewsCreated = 0
            private set

        fun onDialogsViewCreated() {
            viewsCreated++
            if (firstViewCreatedAfter == null) firstViewCreatedAfter = SystemClock.elapsedRealtime() - processStart
        }
    }
}
