package xsna

import com.vk.core.util.Screen

object DimenExt {
    /**
     * The given dp in pixels of the screen's density.
     */
    @JvmStatic
    fun dp(value: Int): Float = Screen.dpToPxF(value.toFloat())
}
