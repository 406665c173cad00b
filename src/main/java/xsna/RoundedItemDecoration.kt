package xsna

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView

/**
 * Rounds the corners of the items whose view type [needsDecoration] accepts, by the radius
 * [cornerRadius] gives for that view type (the item is clipped to a rounded outline).
 */
class RoundedItemDecoration(
    private val needsDecoration: (Int) -> Boolean,
    private val cornerRadius: (Int) -> Float
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.setEmpty()
        val holder = parent.getChildViewHolder(view) ?: return
        val viewType = holder.itemViewType
        if (!needsDecoration(viewType)) {
            if (view.outlineProvider is Rounded) {
                view.outlineProvider = ViewOutlineProvider.BACKGROUND
                view.clipToOutline = false
            }
            return
        }
        val radius = cornerRadius(viewType)
        val current = view.outlineProvider
        if (current !is Rounded || current.radius != radius) {
            view.outlineProvider = Rounded(radius)
        }
        view.clipToOutline = true
    }

    private class Rounded(val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
