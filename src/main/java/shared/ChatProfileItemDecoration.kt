package shared

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The chat profile rows' spacing: [start] and [end] on their sides, [between] above each row but
 * the first of [adapter]'s.
 */
class ChatProfileItemDecoration(
    private val start: Int,
    private val end: Int,
    private val between: Int,
    private val adapter: RecyclerView.Adapter<*>
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = start
        outRect.right = end
        outRect.top = if (position > 0 && position < adapter.itemCount) between else 0
    }
}
