package com.vk.core.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vk.navigation.NavigationDelegate
import com.vk.navigation.NavigationHost

/** The activity that holds a screen: its navigation, the stack of screens it shows, its fragments. */
class FragmentHost(private val activity: FragmentActivity) {
    fun getNavigator(): NavigationDelegate<*>? = (activity as? NavigationHost)?.navigationDelegate

    fun getStack(): FragmentStack? = getNavigator()?.let { FragmentStack(it) }

    fun getFragmentManager(): androidx.fragment.app.FragmentManager = activity.supportFragmentManager
}

/** The screens a host's navigation holds. */
class FragmentStack(private val navigation: NavigationDelegate<*>) {
    /** Whether the screen is one the navigation holds (shown or not). */
    fun contains(fragment: Fragment): Boolean =
        fragment is BaseFragment && navigation.findFragment(fragment.javaClass) === fragment
}
