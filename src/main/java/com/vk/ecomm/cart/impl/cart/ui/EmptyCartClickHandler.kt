package com.vk.ecomm.cart.impl.cart.ui

import androidx.fragment.app.Fragment
import java.util.function.Consumer
import xsna.CartAction

/**
 * Hands the empty cart's taps to its screen.
 */
class EmptyCartClickHandler(val fragment: Fragment, private val onAction: Consumer<CartAction>) {
    fun handle(action: CartAction) {
        onAction.accept(action)
    }
}
