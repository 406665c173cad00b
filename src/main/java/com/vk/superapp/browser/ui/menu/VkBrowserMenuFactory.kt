package com.vk.superapp.browser.ui.menu

import menu.BrowserMenuView

/** Makes the menu of a mini app's screen and the tint of its button. */
abstract class VkBrowserMenuFactory {
    /** The tint of the menu's button; null keeps its own. */
    open fun tintColor(): Int? = null

    abstract fun createMenuView(): BrowserMenuView?
}
