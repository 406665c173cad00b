package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem

/**
 * Swaps a clip for the first updated clip with the same id, or keeps the original when none
 * matches.
 */
private class ItemReplacer(
    private val updatedItems: List<@JvmSuppressWildcards ClipFeedItem.Clip>,
) : Function1<ClipFeedItem.Clip, ClipFeedItem.Clip> {
    override operator fun invoke(item: ClipFeedItem.Clip) =
        updatedItems.firstOrNull { it.id() == item.id() } ?: item
}
