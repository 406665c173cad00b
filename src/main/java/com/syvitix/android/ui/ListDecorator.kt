package com.syvitix.android.ui

import android.graphics.Canvas
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * The decoration a list draws its items' backgrounds and selector with. A disabled decorator
 * draws nothing; subclasses draw in drawItem with the bounds of each child.
 */
open class ListDecorator : RecyclerView.ItemDecoration() {
    var isEnabled: Boolean = true
        private set

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    private val bounds = Rect()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!isEnabled) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            bounds.set(child.left, child.top, child.right, child.bottom)
            drawItem(c, parent, child, bounds)
        }
    }

    protected open fun drawItem(c: Canvas, parent: RecyclerView, child: android.view.View, bounds: Rect) {
    }
}
