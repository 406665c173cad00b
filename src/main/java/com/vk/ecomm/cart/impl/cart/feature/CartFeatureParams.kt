package com.vk.ecomm.cart.impl.cart.feature

import xsna.CartFeatureState

/**
 * What the cart feature starts from.
 */
class CartFeatureParams(val initialState: CartFeatureState)
