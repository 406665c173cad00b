package com.syvitix.android.data

/**
 * A subscription the store offers: its product id, its price as the store shows it, and the trial
 * period that comes with it, if any.
 */
data class Subscription(
    val productId: String,
    val price: String,
    val trialPeriod: String? = null
) {
    /** Set once the store has sold it to the user. */
    var purchased: Boolean = false

    /** A trial period gets a line of its own under the price. */
    fun hasSubtitle(): Boolean = !trialPeriod.isNullOrEmpty()
}
