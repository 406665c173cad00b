package com.vk.core.ui.themes

import androidx.annotation.StyleRes

/** One of the app's themes: its style resource (0 for the manifest's theme). */
data class VKTheme(@StyleRes val themeRes: Int) {
    /** The theme's style resource, as the theme manager gives it. */
    val themeResId: Int
        get() = themeRes

    /** Whether this is a light theme: every theme but the night one (the manifest's theme follows the system). */
    fun isLight(): Boolean = if (themeRes == 0) !ThemeUtils.isDarkTheme() else themeRes != VkThemeHelper.darkTheme
}
