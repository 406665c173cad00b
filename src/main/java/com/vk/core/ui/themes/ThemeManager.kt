package com.vk.core.ui.themes

/**
 * The app's theme as screens ask for it: the current one is the theme ThemeUtils holds (0, the
 * manifest's, until one is set).
 */
class ThemeManager {
    companion object {
        fun getCurrentTheme(): VKTheme = VKTheme(ThemeUtils.currentTheme())
    }
}
