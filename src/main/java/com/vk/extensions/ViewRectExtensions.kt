package com.vk.extensions

import android.graphics.Rect
import android.view.View

/** The view's bounds in the window's coordinates. */
fun View.globalRect(): Rect {
    val location = IntArray(2)
    getLocationInWindow(location)
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}
