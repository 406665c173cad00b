/*
 * Converts dp to screen pixels through Screen.dp; both methods return the same value.
 */
package xsna

import com.vk.core.util.Screen

object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = Screen.dp(dp)

    @JvmStatic
    fun dp(dp: Float): Int = Screen.dp(dp)
}
