package com.vk.core.ui.themes

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

/**
 * The app's current theme and the system bars that follow it.
 */
object ThemeUtils {

    @StyleRes
    private var currentTheme: Int = 0

    /**
     * The style resource of the current theme, or 0 when none was chosen (the manifest's theme
     * stays).
     */
    @JvmStatic
    fun currentTheme(): Int = currentTheme

    @JvmStatic
    fun setCurrentTheme(@StyleRes theme: Int) {
        val changed = currentTheme != theme
        currentTheme = theme
        if (changed) ThemeHelper.notifyThemeChanged(VKTheme(theme))
    }

    /** The drawable a theme attribute of the context points to; null when the theme has none. */
    @JvmStatic
    fun resolveDrawable(context: Context, @AttrRes attr: Int): android.graphics.drawable.Drawable? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
        return ContextCompat.getDrawable(context, value.resourceId)
    }

    @JvmStatic
    fun resolveColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return Color.TRANSPARENT
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /**
     * The navigation bar takes the theme's navigation bar colour.
     */
    @JvmStatic
    fun applyNavigationBarColor(activity: Activity) {
        activity.window.navigationBarColor = resolveColor(activity, android.R.attr.navigationBarColor)
    }

    /**
     * Both system bars take the theme's colours, with icons that stand out on them.
     */
    @JvmStatic
    fun applySystemBars(activity: Activity) {
        val statusColor = resolveColor(activity, android.R.attr.statusBarColor)
        activity.window.statusBarColor = statusColor
        applyNavigationBarColor(activity)
        setLightStatusBarIcons(activity, isLight(statusColor))
    }

    /**
     * Black system bars with light icons, whatever the theme.
     */
    @JvmStatic
    fun applyDarkSystemBars(activity: Activity) {
        activity.window.statusBarColor = Color.BLACK
        activity.window.navigationBarColor = Color.BLACK
        setLightStatusBarIcons(activity, false)
    }

    @Suppress("DEPRECATION")
    private fun setLightStatusBarIcons(activity: Activity, darkIcons: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (darkIcons) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private fun isLight(color: Int): Boolean =
        Color.alpha(color) != 0 &&
            (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 > 0.5

    /** The colour of the attribute in the app's current theme. */
    @JvmStatic
    fun resolveColor(@AttrRes attr: Int): Int {
        val app = com.vk.core.util.AppContextHolder.context
        val context = if (currentTheme != 0) android.view.ContextThemeWrapper(app, currentTheme) else app
        return resolveColor(context, attr)
    }

    /** A copy of the drawable tinted with the colour of the attribute in the current theme. */
    @JvmStatic
    fun getTintedDrawable(@androidx.annotation.DrawableRes drawable: Int, @AttrRes tint: Int): android.graphics.drawable.Drawable? {
        val app = com.vk.core.util.AppContextHolder.context
        val context = if (currentTheme != 0) android.view.ContextThemeWrapper(app, currentTheme) else app
        val result = ContextCompat.getDrawable(context, drawable)?.mutate() ?: return null
        androidx.core.graphics.drawable.DrawableCompat.setTint(result, resolveColor(context, tint))
        return result
    }

    /** An icon tinted with the colour of the attribute in the current theme. */
    @JvmStatic
    fun getThemedIcon(@androidx.annotation.DrawableRes drawable: Int, @AttrRes tint: Int): android.graphics.drawable.Drawable? =
        getTintedDrawable(drawable, tint)

    /** The drawable as the app's current theme gives it (theme attributes resolve against it). */
    @JvmStatic
    fun themedDrawable(@androidx.annotation.DrawableRes drawable: Int): android.graphics.drawable.Drawable? {
        val app = com.vk.core.util.AppContextHolder.context
        val context = if (currentTheme != 0) android.view.ContextThemeWrapper(app, currentTheme) else app
        return ContextCompat.getDrawable(context, drawable)
    }

    /** Whether the app shows in the night (dark) mode. */
    @JvmStatic
    fun isDarkTheme(): Boolean {
        val uiMode = com.vk.core.util.AppContextHolder.context.resources.configuration.uiMode
        return uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
    }

    /** Whether the app's light look is on: the day mode. */
    @JvmStatic
    fun isLightTheme(): Boolean = !isDarkTheme()

    /** Whether the screens show the alternate (light) header rather than the coloured one. */
    @JvmStatic
    fun isAlternateTheme(): Boolean = isLightTheme()

    /** Colours the activity's system bars from its theme. */
    @JvmStatic
    fun applyActivityTheme(activity: Activity) {
        applySystemBars(activity)
    }
}
