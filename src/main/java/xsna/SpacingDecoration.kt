package xsna

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves above each item the space its provider gives; rows that fill the whole width also get
 * [setHorizontalOffset] at their sides and [setSpacing] above them after the first, the first item
 * [setTopOffset] above it and the last [setBottomOffset] below it.
 */
class SpacingDecoration(@Suppress("UNUSED_PARAMETER") context: Context) : RecyclerView.ItemDecoration() {
    private var provider: SpacingProvider? = null

    private var horizontalOffset = 0
    private var topOffset = 0
    private var bottomOffset = 0
    private var spacing = 0

    fun setProvider(provider: SpacingProvider): SpacingDecoration {
        this.provider = provider
        return this
    }

    fun setHorizontalOffset(offset: Int) = apply { horizontalOffset = offset }

    fun setTopOffset(offset: Int) = apply { topOffset = offset }

    fun setBottomOffset(offset: Int) = apply { bottomOffset = offset }

    fun setSpacing(spacing: Int) = apply { this.spacing = spacing }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = provider?.getSpacing(position) ?: 0
        val grid = view.layoutParams as? androidx.recyclerview.widget.GridLayoutManager.LayoutParams
        val manager = parent.layoutManager as? androidx.recyclerview.widget.GridLayoutManager
        val fullRow = grid == null || manager == null || grid.spanSize >= manager.spanCount
        if (fullRow) {
            outRect.left = horizontalOffset
            outRect.right = horizontalOffset
            if (position > 0) outRect.top += spacing
        }
        if (position == 0) outRect.top += topOffset
        if (position == state.itemCount - 1) outRect.bottom = bottomOffset
    }
}
