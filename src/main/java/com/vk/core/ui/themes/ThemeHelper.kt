package com.vk.core.ui.themes

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.annotation.AttrRes
import com.vk.core.util.AppContextHolder

/**
 * Reads values of the app's current theme (ThemeUtils.currentTheme(), else the application's).
 */
object ThemeHelper {

    @JvmStatic
    fun themedContext(): Context {
        val theme = ThemeUtils.currentTheme()
        val app = AppContextHolder.context
        return if (theme != 0) ContextThemeWrapper(app, theme) else app
    }

    @JvmStatic
    fun resolveColor(@AttrRes attr: Int): Int = ThemeUtils.resolveColor(themedContext(), attr)
}
