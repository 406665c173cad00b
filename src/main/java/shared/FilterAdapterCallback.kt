package shared

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Watches a goods list's scrolling and asks its listener for the next page once the last rows come
 * into view, while its paginator runs.
 */
class FilterAdapterCallback(private val listener: Listener<Filter>) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (Paginator.isStopped(recyclerView)) return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val total = manager.itemCount
        if (total > 0 && manager.findLastVisibleItemPosition() >= total - PREFETCH) {
            listener.onEvent(Filter.NextPage)
        }
    }

    companion object {
        private const val PREFETCH = 3
    }
}
