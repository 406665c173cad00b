package logging

import com.vk.log.L

/** Logs the errors that the screens handled. */
object ErrorLogger {
    fun log(error: Throwable) {
        L.e(error)
    }
}
