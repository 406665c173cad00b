package com.syvitix.android.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/**
 * Spacing around the rows of a list: the left and right insets on each row, the top inset above
 * each row and the bottom inset below the last one. With [dividers], a thin line is drawn between
 * the rows, and above the first and below the last row when [setDrawTop] / [setDrawBottom] ask.
 */
class SpacingItemDecoration(recyclerView: RecyclerView, private val dividers: Boolean) : RecyclerView.ItemDecoration() {

    private val insets = Rect()
    private var drawTop = true
    private var drawBottom = true
    private val paint = Paint().apply { color = ContextCompat.getColor(recyclerView.context, R.color.light_gray) }

    fun setDrawTop(drawTop: Boolean) {
        this.drawTop = drawTop
    }

    fun setDrawBottom(drawBottom: Boolean) {
        this.drawBottom = drawBottom
    }

    fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {
        insets.set(left, top, right, bottom)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.set(insets.left, insets.top, insets.right, if (position == count - 1) insets.bottom else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!dividers) return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position > 0 || drawTop) {
                c.drawRect(child.left.toFloat(), child.top - 1f, child.right.toFloat(), child.top.toFloat(), paint)
            }
            if (position == count - 1 && drawBottom) {
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + 1f, paint)
            }
        }
    }
}
