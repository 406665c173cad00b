package com.vk.core.ui.themes

import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes

/** Drawables of the app in the colours of its current theme. */
object Themes {
    /** The drawable tinted with the colour that the theme gives [attr]. */
    @JvmStatic
    fun tintedDrawable(@DrawableRes drawableRes: Int, @AttrRes attr: Int): Drawable? = ThemeUtils.getTintedDrawable(drawableRes, attr)
}
