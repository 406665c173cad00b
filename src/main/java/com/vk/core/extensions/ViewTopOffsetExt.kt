package com.vk.core.extensions

import android.view.View
import android.view.ViewGroup

/** Moves [view] down by [offset] px from the top of its parent, through its top margin. */
fun updateTopOffset(view: View, offset: Int) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    if (params.topMargin == offset) return
    params.topMargin = offset
    view.layoutParams = params
}
