package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * [spacing] pixels below each item of the attached adapter but the last.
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
        } else {
            outRect.set(0, 0, 0, spacing)
        }
    }
}
