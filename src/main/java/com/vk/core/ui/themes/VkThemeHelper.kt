package com.vk.core.ui.themes

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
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

    /** The colour the theme of the given context gives the attribute. */
    @JvmStatic
    fun resolveColorFor(context: android.content.Context, @AttrRes attr: Int): Int = ThemeUtils.resolveColor(context, attr)

    /** The app's night theme (the light one is the manifest's theme, 0). */
    @JvmStatic
    val darkTheme: Int
        get() = R.style.VkIm_Theme_Dark

    /** Whether the app shows its night theme: the one chosen, else the system's night mode. */
    @JvmStatic
    fun isDarkTheme(): Boolean {
        val current = ThemeUtils.currentTheme()
        return if (current == 0) ThemeUtils.isDarkTheme() else current == darkTheme
    }

    /**
     * Switches the app between its light and night themes. The views that show the switch are told
     * first, then ThemeUtils makes the new theme current and tells the theme listeners. The reveal
     * starts at [location] (x, y in the window) of [activity], whose window takes the new theme.
     */
    @JvmStatic
    fun animateThemeChange(activity: Activity?, location: FloatArray, views: Array<AnimatedView>) {
        val toDark = !isDarkTheme()
        views.forEach { it.apply() }
        ThemeUtils.setCurrentTheme(if (toDark) darkTheme else 0)
        activity?.setTheme(if (toDark) darkTheme else R.style.VkIm_Theme)
    }

    @JvmStatic
    fun addThemeListener(listener: ThemeHelper.OnThemeChangedListener) {
        ThemeHelper.addThemeListener(listener)
    }

    @JvmStatic
    fun removeThemeListener(listener: ThemeHelper.OnThemeChangedListener) {
        ThemeHelper.removeThemeListener(listener)
    }

    /** A view that shows the theme switch ([drawable] on [view]); [onApply] runs as it switches. */
    class AnimatedView(val drawable: Drawable?, val view: View, private val onApply: () -> Unit) {
        fun apply() {
            onApply()
        }
    }

    /** A listener of the app's theme, told the theme to apply. */
    abstract class ThemeListener : ThemeHelper.OnThemeChangedListener
}
