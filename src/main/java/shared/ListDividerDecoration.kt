/*
 * Draws a themed divider bar under each item that the filter accepts. getItemOffsets reserves the
 * space below each such item, and onDraw paints the bar inside that space. Both methods use the
 * same filter and padding, so they must stay in step.
 */
package shared

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of [height] pixels, in the theme's colour [colorAttr], under each item that [filter]
 * picks (by adapter position), with padding around it.
 */
class ListDividerDecoration(@AttrRes private val colorAttr: Int, private val height: Int) : RecyclerView.ItemDecoration() {
    /**
     * By default, every position gets a divider.
     */
    private var filter: (Int) -> Boolean = { true }
    private val padding = Rect()
    private val paint = Paint()

    /**
     * Returns this so the call can be chained. setPadding does not return this.
     */
    fun setFilter(filter: (Int) -> Boolean) = apply { this.filter = filter }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding.set(left, top, right, bottom)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && filter(position)) {
            // The reserved space holds the bar and its vertical padding. For example, top padding
            // 4, height 2 and bottom padding 4 reserve 10 px.
            outRect.bottom = padding.top + height + padding.bottom
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val value = TypedValue()
        // The colour is resolved on every draw. If the attribute does not resolve, nothing is
        // painted, but the space stays reserved.
        if (!parent.context.theme.resolveAttribute(colorAttr, value, true)) return
        paint.color = value.data
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !filter(position)) continue
            // The bar starts padding.top below the child, inside the space that getItemOffsets
            // reserved.
            val top = child.bottom + padding.top
            // Horizontally, the bar spans the list's inner width less its own left and right
            // padding.
            c.drawRect((parent.paddingLeft + padding.left).toFloat(), top.toFloat(),
                (parent.width - parent.paddingRight - padding.right).toFloat(), (top + height).toFloat(), paint)
        }
    }
}
