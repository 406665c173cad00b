package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem

private class ItemReplacer(
    private val updatedItems: List<@JvmSuppressWildcards ClipFeedItem.VideoFeedItem>,
) : Function1<ClipFeedItem.VideoFeedItem, ClipFeedItem.VideoFeedItem> {
    override operator fun invoke(item: ClipFeedItem.VideoFeedItem) =
        updatedItems.firstOrNull { it.key() == item.key() } ?: item
}
