package com.vk.ecomm.cart.impl.cart.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.vk.ecomm.cart.impl.cart.feature.CartNavigationEvent
import xsna.CartActionHandler
import xsna.NowCartAction

/**
 * Carries out the cart's navigation events from its screen: the market and the cart's goods
 * open as links, which the app routes to their screens.
 */
class CartNavigationPresenter(
    private val fragment: Fragment,
    private val actionHandler: CartActionHandler<NowCartAction>
) {
    fun applyNavigationPatch(event: CartNavigationEvent) {
        val link = when (event) {
            CartNavigationEvent.OpenMarket -> "https://vk.com/market"
            is CartNavigationEvent.OpenGood -> "https://vk.com/product${event.ownerId}_${event.goodId}"
        }
        val context = fragment.context ?: return
        try {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.packageName))
        } catch (e: ActivityNotFoundException) {
            // Nothing in the app opens the link: the cart stays as it is and is reloaded.
            actionHandler.handle(NowCartAction.SilentLoad)
        }
    }
}
