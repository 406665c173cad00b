package com.vk.im.ui.themes

import android.content.Context
import android.content.res.ColorStateList
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import com.vk.core.ui.themes.ThemeUtils

/** Colours a messenger screen's views with the colours of [context]'s theme, by attribute. */
class ImThemeBinder(private val context: Context) {

    fun getColor(@AttrRes attr: Int): Int = ThemeUtils.resolveColor(context, attr)

    /** The toolbar's navigation and menu icons and its title in the colour of [attr]. */
    fun tintToolbar(toolbar: Toolbar, @AttrRes attr: Int) {
        val color = getColor(attr)
        toolbar.navigationIcon?.let { toolbar.navigationIcon = tinted(it, color) }
        for (i in 0 until toolbar.menu.size()) {
            val item = toolbar.menu.getItem(i)
            item.icon?.let { item.icon = tinted(it, color) }
        }
        toolbar.setTitleTextColor(color)
    }

    fun tintText(text: TextView, @AttrRes attr: Int) {
        text.setTextColor(getColor(attr))
    }

    private fun tinted(drawable: android.graphics.drawable.Drawable, color: Int) =
        DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTintList(it, ColorStateList.valueOf(color)) }
}
