package xsna

import java.util.concurrent.CancellationException

/**
 * Tells a long task whether it was cancelled: [throwIfCancelled] throws once it was.
 */
interface CancellationChecker {

    fun isCancelled(): Boolean

    fun throwIfCancelled() {
        if (isCancelled()) {
            throw CancellationException("Cancelled")
        }
    }
}
