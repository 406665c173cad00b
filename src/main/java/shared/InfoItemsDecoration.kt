package shared

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.profile.core.info_items.InfoItem
import com.vk.profile.core.info_items.ViewInfoItem

/**
 * Spaces a page's information cards: a card that opens a group (flag 2) gets a gap above, one that
 * closes it (flag 4) a gap below, so the items of a group stand together.
 */
object InfoItemsDecoration {
    private const val TOP = 2
    private const val BOTTOM = 4

    fun attach(list: RecyclerView, items: () -> List<InfoItem>) {
        list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                val item = items().getOrNull(position) as? ViewInfoItem ?: return
                val gap = Screen.dp(8)
                if (item.backgroundType and TOP != 0) outRect.top = gap
                if (item.backgroundType and BOTTOM != 0) outRect.bottom = gap
            }
        })
    }
}
