package com.vk.core.ui.themes

import androidx.annotation.StyleRes

/** One of the app's themes: its style resource (0 for the manifest's theme). */
data class VKTheme(@StyleRes val themeRes: Int) {
    /** The theme's style resource, as the theme manager gives it. */
    val themeResId: Int
        get() = themeRes
}
