package com.vk.extensions

import android.view.View

/** Runs [action] after each layout pass of the view, for as long as the view lives. */
fun View.doOnLayoutChange(action: (View) -> Unit) {
    addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ -> action(view) }
}
