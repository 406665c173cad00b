package com.vk.ecomm.cart.impl.cart

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vk.ecomm.cart.impl.cart.ui.view.error.CartErrorView
import com.vk.mvi.androidx.MviImplFragment
import com.vk.im.R
import xsna.TextViews

/**
 * The cart screen's helpers: actions go to the screen's feature, child fragments are added and
 * found by their container, the error view binds its model.
 */
internal fun <A : Any> MviImplFragment<*, *, A>.onAction(action: A) {
    dispatch(action)
}

internal fun Fragment.childFragments(): ChildFragments = ChildFragments(childFragmentManager)

internal class ChildFragments(private val manager: FragmentManager) {
    fun transaction(): Transaction = Transaction(manager)

    fun findById(containerId: Int): Fragment? = manager.findFragmentById(containerId)

    /** Each change is committed at once. */
    class Transaction(private val manager: FragmentManager) {
        fun add(containerId: Int, fragment: Fragment) {
            manager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss()
        }

        fun remove(fragment: Fragment) {
            manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
    }
}

internal fun CartErrorView.bind(title: CharSequence?, description: CharSequence?, buttonText: CharSequence?) {
    titleView.text = title ?: context.getString(R.string.cart_error_default_title)
    TextViews.setTextOrHide(subtitleView, description)
    button.text = buttonText ?: context.getString(R.string.cart_error_retry)
}
