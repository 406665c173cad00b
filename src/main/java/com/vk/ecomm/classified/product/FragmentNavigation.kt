package com.vk.ecomm.classified.product

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.vk.navigation.NavigationDelegate
import com.vk.navigation.NavigationHost

/** The navigation of the activity that shows the fragment, when it has one. */
internal fun Fragment.getNavigator(): NavigationDelegate<*>? = (activity as? NavigationHost)?.navigationDelegate

/** The manager of the activity the navigation keeps its screens in. */
internal fun NavigationDelegate<*>.fragmentManager(): FragmentManager? = (activity as? FragmentActivity)?.supportFragmentManager
