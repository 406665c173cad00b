package xsna

import androidx.recyclerview.widget.RecyclerView

/**
 * Ties an adapter whose rows are replaced in place (a tab switch) to its list.
 */
object RecyclerAdapters {
    /** The rows change without a change animation, so a tab switch does not flicker. */
    @JvmStatic
    fun bind(adapter: RecyclerView.Adapter<*>, recyclerView: RecyclerView) {
        recyclerView.itemAnimator = null
        recyclerView.setItemViewCacheSize(adapter.itemCount)
    }
}
