package xsna

import com.vk.log.L

/** Logs the error of a subscription that has no other way to report it. */
object ErrorHandler {
    fun errorConsumer(error: Throwable) {
        L.e(error)
    }
}
