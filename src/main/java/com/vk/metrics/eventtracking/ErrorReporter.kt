package com.vk.metrics.eventtracking

/** Errors the app survives, handed to the trackers. */
object ErrorReporter {
    fun report(th: Throwable) {
        VkTracker.logException(th)
    }
}
