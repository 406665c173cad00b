package com.vk.music.model.impl

import com.syvitix.android.data.Subscription
import com.vk.music.subscription.billing.MusicBillingClient
import com.vk.music.subscription.button.DefaultSubscriptionButtonModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The music subscriptions that the store's billing offers for [productIds]; asked in the
 * background, answered on the main thread. Without billing on the device the answer is an error.
 */
class SubscriptionsModelImpl(
    private val productIds: List<String> = listOf(DefaultSubscriptionButtonModel.MUSIC_SUBSCRIPTION)
) {
    fun loadSubscriptions(): Single<List<Subscription>> =
        Single.fromCallable { MusicBillingClient.querySubscriptions(productIds) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
