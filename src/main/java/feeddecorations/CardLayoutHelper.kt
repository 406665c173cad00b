package feeddecorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter

/**
 * Lays the feed's entries out as cards: each entry of [adapter] is one card with a gap above it
 * ([FLAG_TOP]) and its end below ([FLAG_BOTTOM]); an entry flagged [FLAG_FLUSH] sits right under
 * the one before. The first row also gets [getTopOffset]; cards that are not [fullWidth] keep a
 * margin at both sides.
 */
open class CardLayoutHelper(
    recyclerView: RecyclerView,
    private val adapter: PostsAdapter?,
    private val fullWidth: Boolean,
) : RecyclerView.ItemDecoration() {

    open fun getItemFlags(position: Int): Int =
        if (adapter != null && position in 0 until adapter.itemCount) FLAG_TOP or FLAG_BOTTOM else 0

    open fun getTopOffset(): Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val flags = getItemFlags(position)
        val gap = Screen.dp(GAP)
        outRect.top = if (flags and FLAG_TOP != 0 && flags and FLAG_FLUSH == 0) gap else 0
        if (position == 0) outRect.top += getTopOffset()
        val side = if (fullWidth || flags == 0) 0 else gap
        outRect.left = side
        outRect.right = side
    }

    companion object {
        const val FLAG_FLUSH = 1
        const val FLAG_TOP = 2
        const val FLAG_BOTTOM = 4
        private const val GAP = 8
    }
}
