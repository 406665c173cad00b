package com.vk.photoviewer

import android.view.View

/**
 * Shows the context menu of a view long-pressed in the photo viewer or gallery, at the touch point
 * (-1, -1 when there is none); answers whether it showed one.
 */
fun interface ContextMenuCreator {
    fun showContextMenu(view: View, x: Float, y: Float): Boolean
}
