package com.vk.core.extensions

import android.view.View

/** Sets the same padding on all four sides. */
fun View.applyPadding(padding: Int) {
    setPadding(padding, padding, padding, padding)
}
