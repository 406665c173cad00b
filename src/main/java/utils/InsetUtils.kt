package utils

import androidx.core.view.WindowInsetsCompat

object InsetUtils {
    /** The height of the system bars at the bottom of the screen. */
    fun bottomInset(insets: WindowInsetsCompat): Int = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
}
