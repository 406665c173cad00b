package common

/**
 * A failed request as its error handler gets it; an error that the handler does not mark handled
 * is shown on the screen.
 */
class RequestError(private val error: Throwable) {
    var isHandled = false
        private set

    fun error(): Throwable = error

    fun markHandled() {
        isHandled = true
    }
}
