/*
 * Converts dp to pixels through the app's Screen helper.
 */
package app

import com.vk.core.util.Screen

object DimenUtils {
    fun dpToPx(dp: Int): Int = Screen.dp(dp)
}
