package com.vk.core.ui.themes

/**
 * A view or decoration that redraws itself in the current theme's colours.
 */
interface Themeable {
    fun updateTheme()
}
