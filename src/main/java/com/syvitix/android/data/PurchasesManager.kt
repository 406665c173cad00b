package com.syvitix.android.data

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Buys a product in the store over an activity and tells the callback, on the main thread,
 * whether it was bought; a failure of the store counts as not bought.
 */
abstract class PurchasesManager<T> {

    interface Callback<T> {
        fun onPurchased(product: T?)

        fun onPurchaseFailed(product: T?)
    }

    fun purchase(activity: Activity, product: T, callback: Callback<T>) {
        val bought = try {
            buy(activity, product)
        } catch (e: IllegalStateException) {
            false
        }
        Handler(Looper.getMainLooper()).post {
            if (bought) callback.onPurchased(product) else callback.onPurchaseFailed(product)
        }
    }

    /** Runs the store's purchase flow for [product]; true when the store sold it. */
    protected abstract fun buy(activity: Activity, product: T): Boolean
}
