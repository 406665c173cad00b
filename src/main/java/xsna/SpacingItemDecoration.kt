package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * [spacing] pixels below each item of the attached adapter but the last (after it, in a horizontal
 * list).
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    private var adapter: RecyclerView.Adapter<*>? = null

    fun attachAdapter(adapter: RecyclerView.Adapter<*>?) {
        this.adapter = adapter
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = adapter?.itemCount ?: state.itemCount
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.setEmpty()
        } else if ((parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, spacing, 0)
        } else {
            outRect.set(0, 0, 0, spacing)
        }
    }
}
