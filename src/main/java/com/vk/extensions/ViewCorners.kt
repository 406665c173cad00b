package com.vk.extensions

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips the view, its background and content, to a rectangle with corners of [radius] px. */
fun View.roundCorners(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    clipToOutline = true
}
