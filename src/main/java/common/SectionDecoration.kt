/*
 * Adds 8 dp above every section title row of the services menu except one at the very top, reading
 * the rows from the adapter given to build.
 */
package common

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/** The spacing of the services menu's list: a gap above each section's title. */
class SectionDecoration(private val context: Context) {

    fun build(adapter: MenuAdapter?): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Position 0 gets no gap, and a detached view's -1 or an index past the adapter's
            // items matches no title.
            if (position > 0 && adapter?.items()?.getOrNull(position) is WidgetItem.Title) {
                outRect.top = Screen.dp(8)
            }
        }
    }
}
