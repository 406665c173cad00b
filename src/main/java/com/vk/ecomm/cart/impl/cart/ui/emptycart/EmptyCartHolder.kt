/*
 * Builds the empty cart's view from the cart_empty_holder layout. A tap on its button hands
 * CartAction.GoToCatalog to the click handler, which passes it to the consumer the screen
 * supplied.
 */
package com.vk.ecomm.cart.impl.cart.ui.emptycart

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vk.catalog2.core.holders.BaseHolder
import com.vk.ecomm.cart.impl.cart.ui.EmptyCartClickHandler
import com.vk.im.R
import xsna.CartAction

/**
 * The empty cart's block: its message and the button to the market.
 */
class EmptyCartHolder(
    activity: Activity,
    private val clickHandler: EmptyCartClickHandler,
    arguments: Bundle?,
    private val fragmentManager: FragmentManager,
    private val fragment: Fragment
) : BaseHolder(arguments, activity) {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        // Inflated with attachToRoot false, so the returned view is not yet inside container.
        val view = inflater.inflate(R.layout.cart_empty_holder, container, false)
        view.findViewById<View>(R.id.cart_empty_holder_button).setOnClickListener {
            clickHandler.handle(CartAction.GoToCatalog)
        }
        return view
    }
}
