package shared

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/**
 * Space between the cards of a list: 8dp below each item of the bound adapter but the last.
 */
class AdapterItemDecoration : RecyclerView.ItemDecoration() {
    private var adapter: RecyclerView.Adapter<*>? = null

    fun bindAdapter(adapter: RecyclerView.Adapter<*>?) {
        this.adapter = adapter
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.setEmpty()
        } else {
            outRect.set(0, 0, 0, Screen.dp(8))
        }
    }
}
