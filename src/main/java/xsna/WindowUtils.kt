package xsna

import android.view.Window

/**
 * Colours the window's status and navigation bars.
 */
object WindowUtils {
    @Suppress("DEPRECATION")
    fun setSystemBarColor(window: Window, color: Int) {
        window.statusBarColor = color
        window.navigationBarColor = color
    }
}
