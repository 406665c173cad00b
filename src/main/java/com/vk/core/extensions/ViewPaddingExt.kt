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
