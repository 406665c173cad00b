/*
 * Gives every cart row but the last a bottom gap, reading the list's size from the adapter each
 * time offsets are asked for.
 */
package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The space below each cart item but the last: [offset] pixels, at least [minHeight].
 */
class CartSpacingDecoration(
    private val offset: Float,
    private val minHeight: Int,
    private val adapter: RecyclerView.Adapter<*>
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position and the last position get no gap; with 5 items,
        // positions 0 to 3 get one and 4 does not.
        if (position == RecyclerView.NO_POSITION || position >= adapter.itemCount - 1) {
            outRect.setEmpty()
        } else {
            // An offset of 7.6 rounds to 8; with a minHeight of 10 the gap is 10.
            outRect.set(0, 0, 0, max(offset.roundToInt(), minHeight))
        }
    }
}
