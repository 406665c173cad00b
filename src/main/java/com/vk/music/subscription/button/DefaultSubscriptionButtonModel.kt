/*
 * attach settles the button in one of four ways. A cached offer binds at once, and missing billing
 * shows the device cause. Otherwise progress shows while the query runs on the io scheduler, and
 * its result arrives on the main thread. A found offer is cached for later attaches, and detach
 * disposes a pending query.
 */
package com.vk.music.subscription.button

import com.syvitix.android.data.Subscription
import com.vk.music.subscription.billing.MusicBillingClient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Asks the store's billing for the music subscription: the button shows progress, then the offer,
 * or why there is none (no billing on the device, none in the region, a failed query).
 */
class DefaultSubscriptionButtonModel(
    private val productId: String = MUSIC_SUBSCRIPTION
) : SubscriptionButtonModel {

    private var subscription: Subscription? = null
    private var request: Disposable? = null

    override fun attach(listener: SubscriptionButtonModel.Listener) {
        subscription?.let {
            listener.bindSubscription(it)
            return
        }
        if (!MusicBillingClient.isAvailable()) {
            listener.showUnavailable(SubscriptionButtonModel.CAUSE_DEVICE)
            return
        }
        listener.showProgress()
        // A second attach cancels the earlier query, so only the newest listener gets a result.
        request?.dispose()
        request = Single.fromCallable { MusicBillingClient.querySubscriptions(listOf(productId)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ found ->
                val offer = found.firstOrNull { it.productId == productId }
                // The query may return other products, and when none matches productId the region
                // cause is shown.
                if (offer == null) {
                    listener.showUnavailable(SubscriptionButtonModel.CAUSE_REGION)
                } else {
                    subscription = offer
                    listener.bindSubscription(offer)
                }
            }, {
                // Any query error, including one thrown by the billing client, ends as the unknown
                // cause.
                listener.showUnavailable(SubscriptionButtonModel.CAUSE_UNKNOWN)
            })
    }

    override fun detach() {
        request?.dispose()
        request = null
    }

    override fun getSubscription(): Subscription? = subscription

    companion object {
        const val MUSIC_SUBSCRIPTION = "music_subscription"
    }
}
