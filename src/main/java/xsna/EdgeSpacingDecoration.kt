package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Extra space before the first item ([start]) and after the last one ([end]) of a vertical list,
 * and [side] on both sides of every item; [reversed] swaps the ends for a list laid out from the
 * bottom.
 */
class EdgeSpacingDecoration(
    private val start: Int,
    private val side: Int,
    private val end: Int,
    private val reversed: Boolean,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = state.itemCount - 1
        outRect.left += side
        outRect.right += side
        val (first, final) = if (reversed) end to start else start to end
        if (position == 0) outRect.top += first
        if (position == last) outRect.bottom += final
    }
}
