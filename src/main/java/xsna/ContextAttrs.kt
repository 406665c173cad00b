@file:JvmName("ContextAttrs")

package xsna

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

/** The dimension the theme gives [attr], in whole pixels; 0 when the theme has none. */
fun Context.attrDimenPx(@AttrRes attr: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) {
        return 0
    }
    return TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
}
