package decorations

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/**
 * Space between a list's rows: [offset] pixels below each row whose provider asks for it.
 */
class ListItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    fun interface Provider {
        /** Whether the row at [position] is followed by the space. */
        fun hasSpaceAfter(position: Int): Boolean
    }

    private var offset = Screen.dp(8)
    private var provider: Provider? = null

    fun setOffset(offset: Int) = apply { this.offset = offset }

    fun setProvider(provider: Provider) = apply { this.provider = provider }

    /** The adapter's own provider if it is one, else the space after every row but the last. */
    fun withAdapter(adapter: RecyclerView.Adapter<*>) = apply {
        provider = adapter as? Provider ?: Provider { it < adapter.itemCount - 1 }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && offset > 0 && provider?.hasSpaceAfter(position) == true) {
            outRect.set(0, 0, 0, offset)
        } else {
            outRect.setEmpty()
        }
    }
}
