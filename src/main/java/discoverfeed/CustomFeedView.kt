package discoverfeed

import com.vk.newsfeed.contracts.entries.EntriesListView

/** The screen of one custom discover feed (NewsfeedCustomFragment). */
interface CustomFeedView : EntriesListView
