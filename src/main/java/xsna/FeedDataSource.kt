package xsna

import shared.ClipFeedCache
import shared.ClipFeedRepository
import shared.ClipFeedTabInteractor

/**
 * What the pages of the clips feed share: the clips they show by id, the cached feed and the
 * tabs' state. Each page's list takes it when the pager binds it.
 */
class FeedDataSource(
    val cache: ClipFeedCache = ClipFeedCache(),
    val repository: ClipFeedRepository = ClipFeedRepository(),
    val tabInteractor: ClipFeedTabInteractor = ClipFeedTabInteractor(),
)
