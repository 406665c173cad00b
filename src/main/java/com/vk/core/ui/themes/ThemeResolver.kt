package com.vk.core.ui.themes

import android.util.TypedValue
import android.view.ContextThemeWrapper
import androidx.annotation.AttrRes
import com.vk.core.util.AppContextHolder

/**
 * Values of the app's current theme (ThemeUtils' current theme over the application's own).
 */
object ThemeResolver {
    @JvmStatic
    fun resolveColor(@AttrRes attr: Int): Int = ThemeUtils.resolveColor(attr)

    /** The attribute's dimension in pixels; 0 when the theme does not set it. */
    @JvmStatic
    fun resolveDimension(@AttrRes attr: Int): Int {
        val app = AppContextHolder.context
        val theme = ThemeUtils.currentTheme()
        val context = if (theme != 0) ContextThemeWrapper(app, theme) else app
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    }

    /** The drawable tinted with the colour the theme gives [tintAttr]. */
    @JvmStatic
    fun tintedDrawable(@androidx.annotation.DrawableRes drawable: Int, @AttrRes tintAttr: Int): android.graphics.drawable.Drawable? {
        return ThemeUtils.getTintedDrawable(drawable, tintAttr)
    }
}
