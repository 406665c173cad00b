/*
 * View extensions for size and padding reads, margins, click listeners and relative padding
 * updates.
 */
package viewext

import android.view.View
import android.view.ViewGroup

val View.measuredWidthKtx: Int get() = measuredWidth

val View.measuredHeightKtx: Int get() = measuredHeight

val View.paddingTopKtx: Int get() = paddingTop

/**
 * Does nothing when the layout params are not margin params, e.g. before the view has any params.
 */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(left, top, right, bottom)
}

fun View.setOnClick(listener: (View) -> Unit) {
    setOnClickListener { listener(it) }
}

fun View.updatePaddingRelativeKtx(
    start: Int = paddingStart,
    top: Int = paddingTop,
    end: Int = paddingEnd,
    bottom: Int = paddingBottom
) {
    setPaddingRelative(start, top, end, bottom)
}
