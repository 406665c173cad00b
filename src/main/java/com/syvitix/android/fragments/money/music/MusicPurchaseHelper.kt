/*
 * Buys a product by passing its product id and the given activity to MusicBillingClient.purchase,
 * returning that call's boolean.
 */
package com.syvitix.android.fragments.money.music

import android.app.Activity
import com.syvitix.android.data.PurchasesManager
import com.syvitix.android.data.Subscription
import com.vk.music.subscription.billing.MusicBillingClient

/** Buys a music subscription through the store's billing. */
class MusicPurchaseHelper<T : Subscription> : PurchasesManager<T>() {
    override fun buy(activity: Activity, product: T): Boolean =
        MusicBillingClient.purchase(activity, product.productId)
}
