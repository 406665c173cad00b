package com.vk.core.ui.themes

import androidx.annotation.AttrRes
import com.vk.core.util.AppContextHolder

/**
 * Reads the values of the app's current theme.
 */
object VkThemeHelper {
    /**
     * The colour the application's theme gives the attribute.
     */
    @JvmStatic
    fun resolveColor(@AttrRes attr: Int): Int = ThemeUtils.resolveColor(AppContextHolder.context, attr)
}
