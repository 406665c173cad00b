package common

import com.vk.lists.ListDataSet

/** The post screen's rows for a post opened from the shopping center. */
class ShoppingFeedDataAdapter(items: ListDataSet<FeedItem>) : FeedDataAdapter(items, "shopping_center")
