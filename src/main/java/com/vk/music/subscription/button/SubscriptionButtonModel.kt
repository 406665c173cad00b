package com.vk.music.subscription.button

import com.syvitix.android.data.Subscription

/**
 * Finds the music subscription to offer and tells the buy button what to show while attached.
 */
interface SubscriptionButtonModel {
    fun attach(listener: Listener)
    fun detach()
    fun getSubscription(): Subscription?

    interface Listener {
        fun bindSubscription(subscription: Subscription)
        fun showProgress()

        /** [cause]: [CAUSE_DEVICE], [CAUSE_REGION] or any other value for an unknown cause. */
        fun showUnavailable(cause: Int)
    }

    companion object {
        const val CAUSE_DEVICE = 1
        const val CAUSE_REGION = 2
        const val CAUSE_UNKNOWN = 0
    }
}
