package common

import com.vk.core.util.Screen

object DimenUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = Screen.dp(dp)

    @JvmStatic
    fun dpToPx(dp: Float): Float = Screen.dpFloat(dp)
}

fun dpToPx(dp: Int): Int = DimenUtils.dpToPx(dp)
