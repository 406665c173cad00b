package discoverfeed

import com.vk.newsfeed.contracts.entries.EntriesListPresenter

interface CustomFeedPresenter : EntriesListPresenter {
    /** Drops the shown entries and loads the feed again from its start. */
    fun reload()

    /** The screen became the shown one (true) or stopped being it. */
    fun onActiveChanged(active: Boolean)
}
