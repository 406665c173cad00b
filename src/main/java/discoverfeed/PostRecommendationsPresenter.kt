package discoverfeed

import com.vk.newsfeed.contracts.entries.EntriesListPresenter

interface PostRecommendationsPresenter : EntriesListPresenter {
    /** The tooltip over the list was tapped. */
    fun onTooltipClick()
}
