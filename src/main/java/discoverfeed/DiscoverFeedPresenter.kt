package discoverfeed

import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.contracts.entries.EntriesListPresenter

interface DiscoverFeedPresenter : EntriesListPresenter {
    /** An entry of the feed changed elsewhere: the list shows its new state. */
    fun handleEntryUpdate(entry: NewsEntry)
}
