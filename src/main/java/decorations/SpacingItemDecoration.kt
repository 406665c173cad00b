package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a list's items: [edge] before the first and after the last, [between] between two, and
 * [across] on both sides across the list's direction ([horizontal] or vertical).
 */
class SpacingItemDecoration(
    private val across: Int,
    private val edge: Int,
    private val between: Int,
    private val horizontal: Boolean,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val before = if (position == 0) edge else between
        val after = if (position == last) edge else 0
        if (horizontal) outRect.set(before, across, after, across) else outRect.set(across, before, across, after)
    }
}
