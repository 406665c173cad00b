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
