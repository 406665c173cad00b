/*
 * Static readers of a layout's start and end margins for Java callers.
 */
package q1

import android.view.ViewGroup

object MarginUtils {
    @JvmStatic
    fun getMarginStart(params: ViewGroup.MarginLayoutParams): Int = params.marginStart

    @JvmStatic
    fun getMarginEnd(params: ViewGroup.MarginLayoutParams): Int = params.marginEnd
}
