/*
 * Paints a strip below every attached child except the last attached one, which need not be the
 * adapter's last item.
 */
package com.vk.catalog2.core.ui

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/** Draws a thin line under each item of a list but the last. */
open class DividerDecoration(private val color: Int = 0x1F000000) : RecyclerView.ItemDecoration() {

    private val paint = Paint()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = color
        // One dp tall: at density 2 each strip is 2 pixels below the child's bottom.
        val height = parent.resources.displayMetrics.density
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + height, paint)
        }
    }
}
