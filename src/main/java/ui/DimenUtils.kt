package ui

import com.vk.core.util.Screen

/** Sizes in pixels. */
object DimenUtils {
    @JvmStatic
    fun dp(dp: Float): Int = Screen.dp(dp)
}
