package com.vk.metrics.eventtracking

/**
 * Reports caught errors to the trackers.
 */
object ErrorTracker {

    @JvmStatic
    fun logException(th: Throwable) {
        VkTracker.logException(th)
    }
}
