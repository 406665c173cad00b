package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Hears where a list is scrolled to, to ask for the next page in time. */
interface PaginationCallback {
    fun onScrolled(totalItemCount: Int, firstVisibleItem: Int, visibleItemCount: Int, fullyVisibleItemCount: Int, lastVisibleItem: Int)
}

/** Tells [callback] the list's item counts and visible positions after each scroll. */
fun PaginationScrollListener(callback: PaginationCallback): RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        val fullyFirst = manager.findFirstCompletelyVisibleItemPosition()
        val fullyLast = manager.findLastCompletelyVisibleItemPosition()
        val fully = if (fullyFirst < 0 || fullyLast < 0) 0 else fullyLast - fullyFirst + 1
        callback.onScrolled(manager.itemCount, first, recyclerView.childCount, fully, last)
    }
}

/** Spaces a grid's cells: [edgeSpacing] at the grid's sides, [spacing] between cells and rows. */
class GridSpacingItemDecoration(private val edgeSpacing: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % span
        outRect.left = if (column == 0) edgeSpacing else spacing / 2
        outRect.right = if (column == span - 1) edgeSpacing else spacing - spacing / 2
        outRect.bottom = spacing
    }
}
