package common

import android.view.ViewGroup

/** The start and end margins of margin layout params, as the layout direction resolves them. */
object MarginUtils {
    @JvmStatic
    fun getMarginStart(params: ViewGroup.MarginLayoutParams): Int = params.marginStart

    @JvmStatic
    fun getMarginEnd(params: ViewGroup.MarginLayoutParams): Int = params.marginEnd
}
