package shared

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/** Leaves an 8dp gap above the first item of each group of the side drawer's menu. */
class DrawerItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? DrawerAdapter ?: return
        val position = parent.getChildAdapterPosition(view)
        val items = adapter.items()
        if (position <= 0 || position >= items.size) return
        if (items[position].menuItem().groupId != items[position - 1].menuItem().groupId) {
            outRect.top = Screen.dp(8)
        }
    }
}
