package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the cells of a grid: [spacing] between columns and above every row but the first, and
 * [edgePadding] at the left and right edges. Rows that fill the whole width, and the positions past
 * the adapter's items (a footer), are left alone.
 */
class GridDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {
    private var spanCount = builder.spanCount
    private val spacing = builder.spacing
    private val edgePadding = builder.edgePadding
    private val adapter = builder.adapter

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position >= (adapter?.itemCount ?: state.itemCount)) return
        val params = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        if (params.spanSize >= spanCount) return
        val column = params.spanIndex
        val inner = spacing / 2
        outRect.left = if (column == 0) edgePadding else inner
        outRect.right = if (column + params.spanSize >= spanCount) edgePadding else inner
        val lookup = (parent.layoutManager as? GridLayoutManager)?.spanSizeLookup
        val row = lookup?.getSpanGroupIndex(position, spanCount) ?: (position / spanCount)
        outRect.top = if (row == 0) 0 else spacing
    }

    class Builder {
        internal var spanCount = 1
        internal var spacing = 0
        internal var edgePadding = 0
        internal var adapter: RecyclerView.Adapter<*>? = null

        fun setSpanCount(spanCount: Int) = apply { this.spanCount = spanCount }
        fun setSpacing(spacing: Int) = apply { this.spacing = spacing }
        fun setEdgePadding(edgePadding: Int) = apply { this.edgePadding = edgePadding }
        fun setAdapter(adapter: RecyclerView.Adapter<*>) = apply { this.adapter = adapter }
        fun build() = GridDecoration(this)
    }
}
