package com.vk.core.fragments

import androidx.fragment.app.Fragment
import com.vk.navigation.NavigationDelegate
import com.vk.navigation.NavigationHost

/** The activity that holds a screen: its navigation, and the stack of screens it shows. */
class FragmentHost(private val host: NavigationHost) {
    fun getNavigator(): NavigationDelegate<*>? = host.navigationDelegate

    fun getStack(): FragmentStack? = host.navigationDelegate?.let { FragmentStack(it) }
}

/** The screens a host's navigation holds. */
class FragmentStack(private val navigation: NavigationDelegate<*>) {
    /** Whether the screen is one the navigation holds (shown or not). */
    fun contains(fragment: Fragment): Boolean =
        fragment is BaseFragment && navigation.findFragment(fragment.javaClass) === fragment
}
