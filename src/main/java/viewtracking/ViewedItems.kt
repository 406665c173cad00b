package viewtracking

import androidx.recyclerview.widget.RecyclerView
import com.vk.log.L

/** Hears the rows of a list that were seen, each once. */
open class ViewedItemsCallback {
    open fun onItemsViewed(positions: List<Int>) {
        L.d("market_items_viewed", positions)
    }
}

/** Collects the rows of [list] that come into view and hands them to [callback] when paused. */
class ViewedItemsTracker(private val list: RecyclerView, private val callback: ViewedItemsCallback) {
    private val seen = HashSet<Int>()
    private val pending = ArrayList<Int>()

    init {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = collect()
        })
    }

    private fun collect() {
        for (i in 0 until list.childCount) {
            val position = list.getChildAdapterPosition(list.getChildAt(i))
            if (position != RecyclerView.NO_POSITION && seen.add(position)) pending.add(position)
        }
    }

    fun pause() {
        collect()
        if (pending.isNotEmpty()) {
            callback.onItemsViewed(pending.toList())
            pending.clear()
        }
    }
}
