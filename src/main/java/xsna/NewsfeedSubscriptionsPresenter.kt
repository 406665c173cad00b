package xsna

import com.vk.newsfeed.contracts.entries.EntriesListPresenter

/**
 * The subscriptions feed: the posts of the sources the user follows, newest first, as
 * newsfeed.get gives them; it loads and pages like a section of the feed.
 */
class NewsfeedSubscriptionsPresenter(view: NewsfeedSubscriptionsView) :
    EntriesListPresenter by NewsfeedSectionPresenter(view)
