/*
 * Converts a dp count to pixels by delegating to Screen.dp.
 */
package shared

import com.vk.core.util.Screen

object Dimensions {
    fun dp(value: Int): Int = Screen.dp(value)
}
