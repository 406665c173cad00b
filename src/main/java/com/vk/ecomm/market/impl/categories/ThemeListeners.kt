package com.vk.ecomm.market.impl.categories

import com.vk.core.ui.themes.ThemeChangeListener
import com.vk.core.ui.themes.ThemeHelper

/**
 * The market screens that listen for the app's theme; the app has no theme switch yet, so
 * nothing tells them of a change.
 */
private val themeListeners = LinkedHashSet<ThemeChangeListener>()

fun ThemeHelper.addListener(listener: ThemeChangeListener) {
    themeListeners.add(listener)
}

fun ThemeHelper.removeListener(listener: ThemeChangeListener) {
    themeListeners.remove(listener)
}
