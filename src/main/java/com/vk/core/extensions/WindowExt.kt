package com.vk.core.extensions

import android.app.Activity
import android.view.View
import android.view.Window
import com.vk.extensions.applyTranslucentStatusBar
import com.vk.extensions.restoreStatusBarColor

/**
 * Dark status bar icons for a light bar (light = true), light icons otherwise.
 */
@Suppress("DEPRECATION")
fun Window.setLightStatusBar(light: Boolean) {
    val flags = decorView.systemUiVisibility
    decorView.systemUiVisibility = if (light) {
        flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

/**
 * While a swipe moves the content, the status bar turns see-through so what lies behind shows.
 */
fun prepareForSwipe(activity: Activity) {
    activity.applyTranslucentStatusBar()
}

/**
 * Gives back the status bar colour prepareForSwipe took away.
 */
fun restoreAfterSwipe(activity: Activity) {
    activity.restoreStatusBarColor()
}
