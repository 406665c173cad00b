package com.vk.core.extensions

import android.view.View

/** Sets the same padding on all four sides. */
fun View.applyPadding(padding: Int) {
    setPadding(padding, padding, padding, padding)
}

/** Sets the start and end padding, keeping the top and bottom. */
fun View.setHorizontalPadding(start: Int, end: Int) {
    setPaddingRelative(start, paddingTop, end, paddingBottom)
}

fun View.setPaddings(left: Int, top: Int, right: Int, bottom: Int) {
    setPadding(left, top, right, bottom)
}

fun View.updatePaddings(left: Int = paddingLeft, top: Int = paddingTop, right: Int = paddingRight, bottom: Int = paddingBottom) {
    setPadding(left, top, right, bottom)
}

fun View.updatePadding(left: Int = paddingLeft, top: Int = paddingTop, right: Int = paddingRight, bottom: Int = paddingBottom) {
    setPadding(left, top, right, bottom)
}
