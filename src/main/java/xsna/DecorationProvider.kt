package xsna

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** What a list's [ListItemDecoration] asks of its adapter for each row. */
interface DecorationProvider {
    /** The layout a row's decoration is drawn from; 0 for none. */
    fun getItemLayoutId(position: Int): Int

    /** The space (dp) that opens a new section before the row; 0 for none. */
    fun getSectionSpan(position: Int): Int
}

/** Opens the space of each section the [DecorationProvider] names before its first row. */
class ListItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private var provider: DecorationProvider? = null

    fun setProvider(provider: DecorationProvider): ListItemDecoration = apply { this.provider = provider }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The list may show other adapters' rows too (a footer): only the provider's own count.
        val holder = parent.getChildViewHolder(view)
        val position = holder.bindingAdapterPosition
        if (holder.bindingAdapter !== provider || position == RecyclerView.NO_POSITION) return
        outRect.top = ((provider?.getSectionSpan(position) ?: 0) * context.resources.displayMetrics.density).toInt()
    }
}
