package shared

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Keeps the first row of a grid of [spanCount] columns [Params.top] pixels down and the last [Params.bottom] up. */
class GridOffsetDecoration(private val spanCount: Int, private val params: Params) : RecyclerView.ItemDecoration() {
    class Params(val top: Int = Dimensions.dp(4), val bottom: Int = Dimensions.dp(16))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position < spanCount) outRect.top += params.top
        val count = state.itemCount
        if (position >= count - (count - 1) % spanCount - 1) outRect.bottom += params.bottom
    }
}
