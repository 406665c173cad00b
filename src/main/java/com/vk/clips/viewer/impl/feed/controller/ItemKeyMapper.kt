/*
 * Maps any feed item to its id string for use as a key.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem

private object ItemKeyMapper : Function1<ClipFeedItem, String> {
    override operator fun invoke(item: ClipFeedItem) = item.id()
}
