package common

import com.vk.dto.newsfeed.entries.NewsEntry

/** A row of the post screen: the entry it shows. */
class FeedItem(val entry: NewsEntry)
