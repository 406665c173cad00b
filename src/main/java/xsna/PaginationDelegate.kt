package xsna

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Watches a list's scrolling and asks its listener for the next page once the last rows come into
 * view.
 */
class PaginationDelegate(private val listener: PaginationListener<PaginationEvent>) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val total = manager.itemCount
        if (total > 0 && manager.findLastVisibleItemPosition() >= total - PREFETCH) {
            listener.onEvent(PaginationEvent.LoadNext)
        }
    }

    companion object {
        private const val PREFETCH = 3
    }
}
