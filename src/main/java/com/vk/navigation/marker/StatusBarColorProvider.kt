package com.vk.navigation.marker

/**
 * A screen that gives the status bar its own colour while it is shown.
 */
interface StatusBarColorProvider {
    fun provideStatusBarColor(): Int
}
