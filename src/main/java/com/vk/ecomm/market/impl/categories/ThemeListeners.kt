package com.vk.ecomm.market.impl.categories

import com.vk.core.ui.themes.ThemeChangeListener
import com.vk.core.ui.themes.ThemeHelper

/**
 * The market screens that recolour themselves when the app's theme changes.
 */
private val themeListeners = LinkedHashSet<ThemeChangeListener>()

fun ThemeHelper.addListener(listener: ThemeChangeListener) {
    themeListeners.add(listener)
}

fun ThemeHelper.removeListener(listener: ThemeChangeListener) {
    themeListeners.remove(listener)
}

/** Tells each registered screen that the theme changed. */
fun ThemeHelper.notifyThemeChanged() {
    themeListeners.toList().forEach { it.onThemeChanged() }
}
