package com.vk.navigation.marker

/**
 * A screen that gives the navigation bar its own colour while it is shown.
 */
interface NavigationBarColorProvider {
    fun provideNavigationBarColor(): Int
}
