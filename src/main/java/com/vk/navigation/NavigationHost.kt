package com.vk.navigation

/**
 * An activity that hosts the app's navigation: it hands out its navigation delegate, which tells
 * which section (tab) a shown screen belongs to and finds the screens on its stack.
 */
interface NavigationHost {
    /** The navigation that shows the host's screens. */
    val navigationDelegate: NavigationDelegate<*>?

    fun getSectionResolver(): SectionResolver? = navigationDelegate
}
