/*
 * Stand-in for the store's billing client (Play billing / RuStore) that sells the music
 * subscription. It offers the products a run names (by default the music subscription) and holds
 * no purchase: the subscription stays unpaid.
 */
package com.vk.music.subscription.billing

import com.syvitix.android.data.Subscription

object MusicBillingClient {

    private val defaultOffers = listOf(Subscription("music_subscription", "169 ₽/month", "30 days free"))

    @Volatile
    private var available = true

    @Volatile
    private var offers: List<Subscription> = defaultOffers

    /** Whether the device has the store's billing. */
    @JvmStatic
    fun isAvailable(): Boolean = available

    /** The offers among [productIds]; throws when billing is unavailable. */
    @JvmStatic
    fun querySubscriptions(productIds: List<String>): List<Subscription> {
        check(available) { "billing is unavailable" }
        return offers.filter { it.productId in productIds }
    }

    /**
     * Opens the store's purchase flow for [productId] over [activity]; true when the store sold it.
     * The stand-in holds no purchase, so nothing is ever sold.
     */
    @JvmStatic
    fun purchase(activity: android.app.Activity, productId: String): Boolean {
        check(available) { "billing is unavailable" }
        return false
    }

    // The run's own settings.

    @JvmStatic
    fun setAvailable(value: Boolean) {
        available = value
    }

    @JvmStatic
    fun setOffers(value: List<Subscription>) {
        offers = value
    }

    @JvmStatic
    fun reset() {
        available = true
        offers = defaultOffers
    }
}
