package common

import com.vk.core.util.Screen

object DimenUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = Screen.dp(dp)
}
