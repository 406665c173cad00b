package com.vk.core.ui.themes

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.AttrRes
import androidx.core.widget.CompoundButtonCompat
import com.vk.core.extensions.ContextExt
import com.vk.core.util.AppContextHolder
import theme.Themable

/**
 * Reads values of the app's current theme (ThemeUtils.currentTheme(), else the application's)
 * and applies its colours to views.
 */
object ThemeHelper {

    /** Draws [view] on the dark theme's background (black) whatever the app's theme is, or clears it. */
    @JvmStatic
    fun setDarkTheme(view: View, dark: Boolean) {
        view.setBackgroundColor(if (dark) android.graphics.Color.BLACK else android.graphics.Color.TRANSPARENT)
    }

    @JvmStatic
    fun themedContext(): Context {
        val theme = ThemeUtils.currentTheme()
        val app = AppContextHolder.context
        return if (theme != 0) ContextThemeWrapper(app, theme) else app
    }

    @JvmStatic
    fun resolveColor(@AttrRes attr: Int): Int = ThemeUtils.resolveColor(themedContext(), attr)

    /** Applies the current theme to [view] and every view inside it. */
    @JvmStatic
    fun updateViewTheme(view: View?) {
        view ?: return
        val context = themedContext()
        val binder = ThemeBinder()
        fun apply(v: View) {
            binder.applyTheme(v, context)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) apply(v.getChildAt(i))
        }
        apply(view)
    }
    /** The theme's colour of [attr] for every state. */
    fun colorStateList(@AttrRes attr: Int): ColorStateList = ColorStateList.valueOf(resolveColor(attr))

    /** A dimension attribute of the theme in pixels; 0 when the theme does not set it. */
    @JvmStatic
    fun resolveDimension(@AttrRes attr: Int): Int {
        val value = android.util.TypedValue()
        val context = themedContext()
        return if (context.theme.resolveAttribute(attr, value, true)) android.util.TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics) else 0
    }

    /** What is told when the app's theme changes. */
    fun interface OnThemeChangedListener {
        fun onThemeChanged(theme: VKTheme)
    }

    private val themeListeners = java.util.concurrent.CopyOnWriteArrayList<OnThemeChangedListener>()

    @JvmStatic
    fun addThemeListener(listener: OnThemeChangedListener) {
        themeListeners.addIfAbsent(listener)
    }

    /** A screen's listener of the theme's changes. */
    fun interface ThemeListener : OnThemeChangedListener

    /** Whether the app shows its dark theme. */
    @JvmStatic
    fun isDark(): Boolean = ThemeUtils.isDarkTheme()

    @JvmStatic
    fun isDarkTheme(): Boolean = isDark()

    /** The drawable tinted with the theme's colour of [tint]. */
    @JvmStatic
    fun getTintedDrawable(@androidx.annotation.DrawableRes drawable: Int, @AttrRes tint: Int): android.graphics.drawable.Drawable? =
        ThemeUtils.getTintedDrawable(drawable, tint)

    @JvmStatic
    fun tintedIcon(@androidx.annotation.DrawableRes icon: Int, @AttrRes tint: Int): android.graphics.drawable.Drawable? =
        getTintedDrawable(icon, tint)

    /** The drawable of [context] tinted with its theme's colour of [tint]. */
    @JvmStatic
    fun getTintedDrawable(context: Context, @androidx.annotation.DrawableRes drawable: Int, @AttrRes tint: Int): android.graphics.drawable.Drawable? {
        val result = androidx.core.content.ContextCompat.getDrawable(context, drawable)?.mutate() ?: return null
        androidx.core.graphics.drawable.DrawableCompat.setTint(result, ThemeUtils.resolveColor(context, tint))
        return result
    }

    @JvmStatic
    fun getDrawable(@androidx.annotation.DrawableRes drawable: Int): android.graphics.drawable.Drawable? =
        androidx.core.content.ContextCompat.getDrawable(themedContext(), drawable)

    @JvmStatic
    fun getThemedDrawable(@androidx.annotation.DrawableRes drawable: Int): android.graphics.drawable.Drawable? =
        ThemeUtils.themedDrawable(drawable)

    @JvmStatic
    fun removeThemeListener(listener: OnThemeChangedListener) {
        themeListeners.remove(listener)
    }

    /** Tells the listeners that the app's theme is now [theme] (ThemeUtils.setCurrentTheme does). */
    @JvmStatic
    fun notifyThemeChanged(theme: VKTheme) {
        themeListeners.forEach { it.onThemeChanged(theme) }
    }

    /** The window's system bars take the current theme's colours. */
    @JvmStatic
    fun applyThemeToWindow(window: android.view.Window) {
        val context = themedContext()
        window.statusBarColor = ThemeUtils.resolveColor(context, android.R.attr.statusBarColor)
        window.navigationBarColor = ThemeUtils.resolveColor(context, android.R.attr.navigationBarColor)
    }

    /**
     * Tints a view with the theme: a themable view redraws itself, a check box or radio button
     * takes the accent colour of its own context's theme.
     */
    @JvmStatic
    fun applyTo(view: View) {
        if (view is Themable) view.applyTheme()
        if (view is CompoundButton) {
            val accent = ContextExt.getAttrColor(view.context, androidx.appcompat.R.attr.colorAccent)
            CompoundButtonCompat.setButtonTintList(view, ColorStateList.valueOf(accent))
        }
    }

    /**
     * The theme attribute that the attribute [name] of a layout refers to (as in
     * "?attr/textColor"), or null when it is absent or holds a plain value.
     */
    @JvmStatic
    fun getAttrResId(attrs: AttributeSet, name: String): Int? {
        for (i in 0 until attrs.attributeCount) {
            if (attrs.getAttributeName(i) != name) continue
            val value = attrs.getAttributeValue(i) ?: return null
            return if (value.startsWith("?")) value.substring(1).toIntOrNull() else null
        }
        return null
    }

    /** Whether a theme other than the app's day and night ones is chosen. */
    @JvmStatic
    fun isCustomTheme(): Boolean = ThemeUtils.currentTheme().let { it != 0 && it != VkThemeHelper.darkTheme }

    /** Colours [activity]'s system bars from the current theme. */
    @JvmStatic
    fun applyToActivity(activity: android.app.Activity) = ThemeUtils.applyActivityTheme(activity)
}
