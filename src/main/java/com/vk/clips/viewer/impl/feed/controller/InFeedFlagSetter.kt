/*
 * Shows or hides each clip item it is applied to, using the fixed in-feed flag.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem

private class InFeedFlagSetter(
    private val isInFeed: Boolean,
) : Function1<ClipFeedItem.Clip, Unit> {
    override operator fun invoke(item: ClipFeedItem.Clip) = item.setVisible(isInFeed)
}
