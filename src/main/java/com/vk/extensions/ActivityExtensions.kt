package com.vk.extensions

import com.vk.core.ui.themes.ThemeUtils
import android.view.WindowManager
import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Picks dark status bar icons for a light status bar colour and light icons for a dark one.
 */
@Suppress("DEPRECATION")
fun Activity.updateStatusBarIcons(statusBarColor: Int) {
    val decor = window.decorView
    val light = isLightColor(statusBarColor)
    decor.systemUiVisibility = if (light) {
        decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

internal fun isLightColor(color: Int): Boolean {
    val luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
    return luminance > 0.5
}

private val savedStatusBarColors = java.util.WeakHashMap<Activity, Int>()

/**
 * Makes the status bar transparent, keeping its colour for restoreStatusBarColor.
 */
fun Activity.applyTranslucentStatusBar() {
    if (!savedStatusBarColors.containsKey(this)) {
        savedStatusBarColors[this] = window.statusBarColor
    }
    window.statusBarColor = Color.TRANSPARENT
}

/**
 * Puts back the status bar colour applyTranslucentStatusBar kept; nothing when none was kept.
 */
fun Activity.restoreStatusBarColor() {
    val color = savedStatusBarColors.remove(this) ?: return
    window.statusBarColor = color
    updateStatusBarIcons(color)
}

object ActivityExtensions {
    /** Lets the activity colour its system bars, the navigation bar in the theme's colour. */
    @JvmStatic
    fun setupSystemUi(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        ThemeUtils.applyNavigationBarColor(activity)
    }
}
