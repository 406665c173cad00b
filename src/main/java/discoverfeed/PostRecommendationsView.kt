package discoverfeed

import com.vk.newsfeed.contracts.entries.EntriesListView

/** The screen of posts recommended after a post or a feed (NewsfeedPostRecommendationsFragment). */
interface PostRecommendationsView : EntriesListView {
    fun scrollToPosition(position: Int)

    fun smoothScrollToPosition(position: Int)

    fun showTooltip(text: String)

    fun hideTooltip()
}
