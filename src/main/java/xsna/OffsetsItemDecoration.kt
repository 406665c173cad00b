/*
 * Gives every item of a RecyclerView the four fixed offsets from the constructor.
 */
package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The same offsets around every item of a list.
 */
class OffsetsItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Left and right stay as given in right-to-left layouts.
        outRect.set(left, top, right, bottom)
    }
}
