package shared

/**
 * What a picture-in-picture host hears: the window opened or closed, or entering failed.
 */
interface PipCallback {
    fun onEntered()

    fun onLeft()

    fun onError(error: Throwable)
}
