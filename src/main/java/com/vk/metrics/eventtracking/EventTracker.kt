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

    /** The same tracker, under the name that Kotlin callers use. */
    @JvmField
    val instance: EventTracker = this

    @JvmStatic
    fun logException(th: Throwable) {
        VkTracker.logException(th)
    }
}
