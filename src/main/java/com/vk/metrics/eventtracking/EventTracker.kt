package com.vk.metrics.eventtracking

/**
 * Reports caught exceptions to the app's trackers.
 */
object EventTracker {

    /**
     * The tracker itself, for Java callers that reach it through a field.
     */
    @JvmField
    val tracker: EventTracker = this

    @JvmStatic
    fun logException(th: Throwable) {
        VkTracker.logException(th)
    }
}
