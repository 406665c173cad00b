package com.vk.navigation

/**
 * A screen that handles a click on the bottom tabs itself; true means handled.
 */
interface TabClickHandler {
    fun handleTabClick(): Boolean
}
