/*
 * Resolves the theme's actionBarSize attribute and converts it to pixels with the context's
 * display metrics.
 */
package xsna

import android.content.Context
import android.util.TypedValue

object ScreenUtils {
    /** The theme's action bar height, in pixels. */
    fun getToolbarHeight(context: Context): Int {
        val value = TypedValue()
        // An unresolved attribute gives a height of 0.
        if (!context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) return 0
        return TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    }
}
