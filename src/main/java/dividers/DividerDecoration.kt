/*
 * Offsets and drawing use the same check, wants, so each line is drawn in the gap reserved under
 * its item. Nothing shows until setEnabled(true) is called, and the default predicate picks no
 * position.
 */
package dividers

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.ThemeUtils

/**
 * Draws a line of the theme's colour [colorAttr], [height] pixels thick, below each item the
 * predicate picks by its adapter position.
 */
class DividerDecoration(@AttrRes private val colorAttr: Int, private val height: Int) : RecyclerView.ItemDecoration() {
    private var enabled = false
    private var predicate: (Int) -> Boolean = { false }
    private val paint = Paint()

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setDividerPredicate(predicate: (Int) -> Boolean) {
        this.predicate = predicate
    }

    private fun wants(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position, such as ones being removed, get neither space nor a
        // line.
        return enabled && position != RecyclerView.NO_POSITION && predicate(position)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Reserves height pixels under the item, where onDraw paints the line.
        if (wants(view, parent)) outRect.bottom += height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!enabled) return
        // The colour is resolved from the list's context on every draw rather than once at
        // construction.
        paint.color = ThemeUtils.resolveColor(parent.context, colorAttr)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (wants(child, parent)) {
                // The line spans the child's width and sits just below its bottom, inside the
                // space getItemOffsets added.
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + height).toFloat(), paint)
            }
        }
    }
}
