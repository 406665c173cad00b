/*
 * Hands a complete new item list to the controller's updateItems, wrapped as a one-argument
 * function.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem

private class UpdateListRef(
    private val receiver: ClipFeedListController,
) : Function1<List<@JvmSuppressWildcards ClipFeedItem>, Unit> {
    override operator fun invoke(list: List<@JvmSuppressWildcards ClipFeedItem>) =
        receiver.updateItems(list)
}
