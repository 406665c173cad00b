/*
 * Reads the item list out of a feed page, so pages can be mapped to their items.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import shared.ClipFeedItemsPage

private object ItemsPropertyAccessor : Function1<ClipFeedItemsPage, List<ClipFeedItem>> {
    override fun invoke(receiver: ClipFeedItemsPage) = receiver.items()
}
