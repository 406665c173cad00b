package com.vk.core.extensions

import android.view.View
import android.view.ViewGroup

/**
 * Sets the top padding, keeping the other three.
 */
fun View.setPaddingTop(top: Int) {
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}

/**
 * Sets the bottom padding, keeping the other three.
 */
fun View.setPaddingBottom(bottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}

/**
 * Sets the end padding, keeping the others.
 */
fun View.setPaddingEnd(end: Int) {
    setPaddingRelative(paddingStart, paddingTop, end, paddingBottom)
}

/**
 * Sets the start margin of a view whose layout params have margins.
 */
fun View.setMarginStart(start: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.marginStart = start
    layoutParams = lp
}
