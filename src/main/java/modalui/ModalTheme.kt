package modalui

import android.app.AlertDialog

/** The look of a modal popup: light or [dark], with its own [backgroundColor] or the theme's. */
class ModalTheme private constructor(val backgroundColor: Int?, val dark: Boolean) {
    val dialogTheme: Int
        get() = if (dark) AlertDialog.THEME_DEVICE_DEFAULT_DARK else AlertDialog.THEME_DEVICE_DEFAULT_LIGHT

    companion object {
        @JvmStatic
        fun create(backgroundColor: Int?, dark: Boolean): ModalTheme = ModalTheme(backgroundColor, dark)
    }
}
