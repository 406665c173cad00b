package discoverui

import android.os.SystemClock
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.newsfeed.entries.Post
import tracking.ViewTracker

/**
 * Follows which grid items are on screen: an item that leaves the screen (or every item, on stop)
 * is reported viewed with the time it was shown and its post's counters.
 */
class DiscoverImpressionTracker(
    private val recyclerView: RecyclerView,
    private val listener: ViewTracker.Listener<DiscoverItem>,
    private val items: List<DiscoverItem>
) {
    private val shownSince = HashMap<DiscoverItem, Long>()

    fun track() {
        val now = SystemClock.elapsedRealtime()
        val visible = HashSet<DiscoverItem>()
        for (i in 0 until recyclerView.childCount) {
            val position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i))
            items.getOrNull(position)?.let { visible.add(it) }
        }
        shownSince.keys.filter { it !in visible }.forEach { report(it, now) }
        visible.forEach { shownSince.getOrPut(it) { now } }
    }

    fun stop() {
        val now = SystemClock.elapsedRealtime()
        shownSince.keys.toList().forEach { report(it, now) }
        listener.onTrackingCleared()
    }

    private fun report(item: DiscoverItem, now: Long) {
        val time = now - (shownSince.remove(item) ?: return)
        val post = item.post as? Post
        listener.onItemViewed(item, time, post?.likesCount ?: 0, post?.commentsCount ?: 0, post?.repostsCount ?: 0)
        listener.onItemHidden(item, time)
    }
}
