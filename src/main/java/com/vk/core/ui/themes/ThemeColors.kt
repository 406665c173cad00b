package com.vk.core.ui.themes

import androidx.annotation.AttrRes

/**
 * The colours of the app's current theme, by attribute.
 */
object ThemeColors {

    @JvmStatic
    fun color(@AttrRes attr: Int): Int = ThemeUtils.resolveColor(attr)

    @JvmStatic
    fun resolveColor(@AttrRes attr: Int): Int = color(attr)
}
