package xsna

import com.vk.core.util.Screen

object Dimens {
    @JvmStatic
    fun dpToPx(dp: Int): Int = Screen.dp(dp)

    @JvmStatic
    fun dp(dp: Int): Int = Screen.dp(dp)
}
