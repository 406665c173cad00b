package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import xsna.FeedState

private object ItemsPropertyAccessor : Function1<FeedState, List<ClipFeedItem>> {
    /**
     * Reads the items list from a feed state, for use as a mapper.
     */
    override fun invoke(receiver: FeedState) = receiver.items
}
