package xsna

/**
 * Told of the update events for the statistics.
 */
interface StatListener {
    fun onUpdateAvailable(engine: UpdateEngine)

    fun onUpdateStarted(engine: UpdateEngine)

    fun onCheckFailed(error: Throwable)
}
