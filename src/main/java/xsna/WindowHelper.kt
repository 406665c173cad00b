package xsna

import android.view.Window
import android.view.WindowManager

/** The window of an upload screen keeps the screen on while a video is edited or sent. */
object WindowHelper {
    @JvmStatic
    fun applyWindowFlags(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
