package windowutils

import android.view.Window
import android.view.WindowManager

/** The window style of the services menu: input resizes the window while it is shown. */
object WindowUtils {
    private var savedSoftInputMode: Int? = null

    /** Whether the window's content keeps clear of the system bars. */
    fun setFitsSystemWindows(window: Window, fits: Boolean) = androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, fits)

    fun applyStyle(window: Window) {
        savedSoftInputMode = window.attributes.softInputMode
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    fun restoreStyle(window: Window) {
        savedSoftInputMode?.let { window.setSoftInputMode(it) }
        savedSoftInputMode = null
    }
}
