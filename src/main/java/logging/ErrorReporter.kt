package logging

import com.vk.log.L

/** Errors the app survives, reported to the app's log. */
object ErrorReporter {
    fun logException(e: Throwable) {
        L.error(e)
    }

    fun reportNonFatal(e: Throwable) {
        L.error(e)
    }
}
