package feeddata

import com.vk.dto.discover.DiscoverItem

/** What the feed's holders show of an item that needs more than the item: the picture for a width. */
class FeedDataProvider {
    /** The address of the item's picture closest to [width] pixels, null for an item without one. */
    fun imageUrl(item: DiscoverItem, width: Int): String? = item.image?.getImageByWidth(width)?.url
}
