package xsna

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/** Spaces the feed's cards and keeps the last one above the system bar [insets]. */
class VideoFeedItemDecoration(private val context: Context, private val insets: Rect) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.top = if (position > 0) Screen.dp(8) else 0
        outRect.bottom = if (position == state.itemCount - 1) insets.bottom else 0
    }
}
