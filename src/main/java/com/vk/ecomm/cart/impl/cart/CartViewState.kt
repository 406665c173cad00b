package com.vk.ecomm.cart.impl.cart

import android.content.Context
import androidx.annotation.StringRes
import xsna.CartItem

/**
 * What the cart screen shows: exactly one of its parts is set (full-screen loading, refreshing
 * over the list, error, empty cart or the goods).
 */
class CartViewState(
    val loaded: ViewStatePart<Unit> = ViewStatePart(null),
    val skeleton: ViewStatePart<Unit> = ViewStatePart(null),
    val error: ViewStatePart<Error> = ViewStatePart(null),
    val empty: ViewStatePart<Unit> = ViewStatePart(null),
    val content: ViewStatePart<Content> = ViewStatePart(null)
) {
    class Error(val errorModel: ViewStateValue<CartErrorModel>)

    class Content(val footerVisible: ViewStateValue<Boolean>, val cartItems: ViewStateValue<CartItems>)

    class CartItems(val items: List<CartItem>)
}

/**
 * A part of a view state that is either shown (with its value) or not; renderState runs only for
 * a shown part.
 */
class ViewStatePart<T : Any>(val value: T?) {
    fun renderState(render: (T) -> Unit) {
        value?.let(render)
    }
}

/**
 * A value of a shown part of a view state.
 */
class ViewStateValue<T>(val value: T) {
    fun renderValue(render: (T) -> Unit) {
        render(value)
    }
}

/**
 * A text given as a resource or as text, resolved against the screen's context when drawn.
 */
sealed class CartText {
    abstract fun resolve(context: Context): CharSequence

    class Res(@StringRes val resId: Int) : CartText() {
        override fun resolve(context: Context): CharSequence = context.getString(resId)
    }

    class Plain(val text: CharSequence) : CartText() {
        override fun resolve(context: Context): CharSequence = text
    }
}

/**
 * The error the cart shows: a title (the default one when null), a description (hidden when
 * null) and the retry button's text (the default one when null).
 */
class CartErrorModel(val title: CartText?, val description: CartText?, val buttonText: CharSequence?)
