package xsna

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * [spacing] pixels below each item of the attached adapter but the last (after it, in a horizontal
 * list). With a [SpacingProvider] the provider says instead which sides of each item get how much
 * space, and every item keeps [setPadding] pixels from the list's left and right edges.
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    private var adapter: RecyclerView.Adapter<*>? = null
    private var provider: SpacingProvider? = null
    private var padding: Int = 0
    private var afterLast = false

    /** A decoration whose spaces come from the provider set with [setSpacingProvider]. */
    constructor(@Suppress("UNUSED_PARAMETER") context: Context) : this(0)

    /** [spacing] pixels after each item, after the last one too when [afterLast]. */
    constructor(spacing: Int, afterLast: Boolean) : this(spacing) {
        this.afterLast = afterLast
    }

    fun setSpacingProvider(provider: SpacingProvider?) = apply { this.provider = provider }

    fun setPadding(padding: Int) = apply { this.padding = padding }

    fun attachAdapter(adapter: RecyclerView.Adapter<*>?) {
        this.adapter = adapter
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val provider = provider
        if (provider != null) {
            outRect.set(padding, 0, padding, 0)
            if (position == RecyclerView.NO_POSITION) return
            val sides = provider.getSpaceSides(position)
            val size = provider.getSpaceSize(position)
            if (sides and SpacingProvider.LEFT != 0) outRect.left += size
            if (sides and SpacingProvider.RIGHT != 0) outRect.right += size
            if (sides and SpacingProvider.TOP != 0) outRect.top = size
            if (sides and SpacingProvider.BOTTOM != 0) outRect.bottom = size
            return
        }
        val count = adapter?.itemCount ?: state.itemCount
        if (position == RecyclerView.NO_POSITION || (position >= count - 1 && !afterLast)) {
            outRect.setEmpty()
        } else if ((parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, spacing, 0)
        } else {
            outRect.set(0, 0, 0, spacing)
        }
    }
}
