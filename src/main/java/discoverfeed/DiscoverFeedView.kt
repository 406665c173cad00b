package discoverfeed

import com.vk.newsfeed.contracts.entries.EntriesListView

/** The screen of one discover feed (DiscoverFeedFragment). */
interface DiscoverFeedView : EntriesListView {
    /** Shows the hint bubble of the given kind over the list. */
    fun setHintBubble(i: Int)
}
