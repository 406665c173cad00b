package common

import android.view.Window
import windowutils.WindowUtils

/** The window style of the services menu, held while the menu is on screen. */
object WindowStyle {
    fun apply(window: Window) = WindowUtils.applyStyle(window)

    fun restore(window: Window) = WindowUtils.restoreStyle(window)
}
