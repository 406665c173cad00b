package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Pads each row by [side] on both sides and [bottom] under it. */
class ItemSpacingDecoration(private val side: Int, private val bottom: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(side, 0, side, bottom)
    }
}
