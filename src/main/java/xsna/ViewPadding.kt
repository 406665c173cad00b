/*
 * Two helpers: one converts dp to pixels, the other sets all four paddings of a view.
 */
package xsna

import android.view.View
import com.vk.core.util.Screen

fun dpToPx(dp: Int): Int = Screen.dp(dp)

fun View.applyPadding(left: Int, top: Int, right: Int, bottom: Int) {
    setPadding(left, top, right, bottom)
}
