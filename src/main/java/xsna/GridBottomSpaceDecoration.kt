package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the last row of a grid of [spanCount] columns clear of what covers the grid's bottom:
 * the row gets the space [bottomSpace] gives at each layout.
 */
class GridBottomSpaceDecoration(
    private val spanCount: Int,
    private val bottomSpace: () -> Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = state.itemCount
        val lastRowStart = count - 1 - (count - 1) % spanCount
        outRect.bottom = if (position >= lastRowStart) bottomSpace() else 0
    }
}
