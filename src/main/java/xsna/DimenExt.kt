package xsna

import com.vk.core.util.Screen

object DimenExt {
    /**
     * The given dp in pixels of the screen's density.
     */
    @JvmStatic
    fun dp(value: Int): Float = Screen.dpToPxF(value.toFloat())
}

/** This many dp in pixels of the screen, as a float. */
fun Float.dpf(): Float = com.vk.core.util.Screen.dpToPxF(this)
