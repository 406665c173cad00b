package com.vk.photos.root.photoflow.settings.domain

import android.content.Context
import android.view.Window
import com.vk.core.ui.themes.ThemeUtils

/** The window the settings screen stands in. */
sealed class SettingsWindowState {

    /** A popup window, drawn in the colours of [backgroundAttr] of the theme it opens in. */
    class Popup(private val backgroundAttr: Int) : SettingsWindowState() {
        fun theme(): Theme = Theme(backgroundAttr)
    }

    class Theme(private val backgroundAttr: Int) {
        fun forContext(context: Context): Colors = Colors(ThemeUtils.resolveColor(context, backgroundAttr))
    }

    class Colors(private val background: Int) {
        fun applyTo(window: Window) {
            window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(background))
            window.navigationBarColor = background
        }
    }
}
