package com.syvitix.android.data

/**
 * The user's feed lists. What the user follows may change on the subscriptions screen, so when
 * it stops the lists count as stale and are loaded again the next time they are needed.
 */
object NewsfeedLists {
    @Volatile
    @JvmStatic
    var isStale: Boolean = false
        private set

    @JvmStatic
    fun onSubscriptionsStopped() {
        isStale = true
    }

    /** The lists were loaded again. */
    @JvmStatic
    fun onLoaded() {
        isStale = false
    }
}
