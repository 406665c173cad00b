package com.vk.ecomm.cart.impl.checkout.feature

import io.reactivex.Observable
import shared.MviFeature
import xsna.CheckoutAction
import xsna.CheckoutStore
import xsna.CheckoutViewState

/**
 * The checkout's logic: each resume loads the shop's cart through the store, whose states become
 * the screen's view states.
 */
class CheckoutFeature(private val store: CheckoutStore) : MviFeature<CheckoutViewState, CheckoutAction> {
    override fun viewStates(): Observable<CheckoutViewState> = store.states().map { CheckoutViewState.of(it) }

    override fun accept(action: CheckoutAction) {
        when (action) {
            CheckoutAction.Resume -> store.load()
        }
    }

    override fun release() {
        store.release()
    }
}
