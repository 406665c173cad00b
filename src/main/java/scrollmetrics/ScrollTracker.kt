package scrollmetrics

import androidx.recyclerview.widget.RecyclerView
import com.vk.metrics.performance.scroll.ScrollScreenType

/** Stand-in for the scroll performance metrics: counts the scroll gestures of each tracked screen. */
object ScrollTracker {
    val scrolls = HashMap<ScrollScreenType, Int>()

    fun track(type: ScrollScreenType, recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) scrolls[type] = (scrolls[type] ?: 0) + 1
            }
        })
    }
}
