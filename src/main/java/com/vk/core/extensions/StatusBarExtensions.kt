package com.vk.core.extensions

import android.app.Activity
import com.vk.extensions.updateStatusBarIcons

object StatusBarExtensions {
    /** Colours the status bar, with icons that stand out on [color]. */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
        activity.updateStatusBarIcons(color)
    }
}
