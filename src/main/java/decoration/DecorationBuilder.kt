package decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import menu.MenuAdapter

/** The spacing of the services menu's list: a gap above each section after the first. */
class DecorationBuilder(private val context: Context) {

    fun build(adapter: MenuAdapter): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position != RecyclerView.NO_POSITION && adapter.isSectionStart(position)) {
                outRect.top = Screen.dp(8)
            }
        }
    }
}
