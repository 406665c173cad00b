package com.vk.core.extensions

import android.view.View

fun View.hideView() {
    visibility = View.GONE
}

fun View.showView() {
    visibility = View.VISIBLE
}

/** Shows the view at full opacity, as after a finished fade. */
fun View.reveal() {
    alpha = 1f
    visibility = View.VISIBLE
}

/** The view has come to its place after a shift: it shows and is laid out at its own size. */
fun View.applyShift() {
    visibility = View.VISIBLE
    requestLayout()
}
