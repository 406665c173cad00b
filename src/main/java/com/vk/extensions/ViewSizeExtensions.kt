package com.vk.extensions

import android.view.View

/**
 * Runs the action with the view, its width and its height each time its size changes (and once
 * for the size it has when it is laid out first).
 */
fun View.doOnSizeChange(action: (view: View, width: Int, height: Int) -> Unit) {
    addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val width = right - left
        val height = bottom - top
        if (width != oldRight - oldLeft || height != oldBottom - oldTop) {
            action(v, width, height)
        }
    }
}

/** Gives the view this width and height in its layout params; a view without params gets new ones. */
fun View.setSize(width: Int, height: Int) {
    val lp = layoutParams
    if (lp == null) {
        layoutParams = android.view.ViewGroup.LayoutParams(width, height)
    } else if (lp.width != width || lp.height != height) {
        lp.width = width
        lp.height = height
        layoutParams = lp
    }
}
