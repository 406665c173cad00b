package com.vk.core.ui.themes

/**
 * A view or screen that redraws itself when the app's theme changes.
 */
interface ThemeChangeListener {
    fun onThemeChanged()
}
