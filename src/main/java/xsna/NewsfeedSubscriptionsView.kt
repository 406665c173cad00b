package xsna

import com.vk.newsfeed.contracts.entries.EntriesListView

/** The subscriptions feed's screen: a feed list that can be scrolled to a given entry. */
interface NewsfeedSubscriptionsView : EntriesListView {
    fun scrollToPosition(position: Int)
}
