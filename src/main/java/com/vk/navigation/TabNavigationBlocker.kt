package com.vk.navigation

/**
 * A screen that can keep the bottom tabs from switching while it is shown.
 */
interface TabNavigationBlocker {
    fun isTabNavigationBlocked(): Boolean
}
