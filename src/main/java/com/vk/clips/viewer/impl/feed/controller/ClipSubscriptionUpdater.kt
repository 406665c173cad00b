/*
 * Maps a video feed item to one whose video carries a new owner-subscription flag, but only when
 * the video belongs to the given owner. For a match it works on a copy of the video, pushes that
 * copy into the item's header and footer, then returns a new item built around it.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.id.UserId

private class ClipSubscriptionUpdater(
    private val oid: UserId,
    private val isSubscribed: Boolean,
) : Function1<ClipFeedItem.VideoFeedItem, ClipFeedItem.VideoFeedItem> {
    override operator fun invoke(item: ClipFeedItem.VideoFeedItem): ClipFeedItem.VideoFeedItem {
        // Items of any other owner come back as the same instance, untouched.
        if (item.video().ownerId != oid) {
            return item
        }
        val file = item.video().copy()
        val fileFromFeed = file as? ClipVideoFile
        val updateFile = item.video() as? ClipVideoFile
        // Carry the clip data over to the copy.
        if (fileFromFeed != null && updateFile != null) {
            fileFromFeed.setCounters(updateFile.getCounters())
            fileFromFeed.setAuthorInfo(updateFile.getAuthorInfo())
            fileFromFeed.setInteractions(updateFile.getInteractions())
        }
        // Set on the copy only after the clip data is carried over, so the flag is not
        // overwritten.
        file.isOwnerSubscribed = isSubscribed
        item.header().updateVideo(file)
        item.footer().setVideo(file)
        return item.copyWithVideo(file)
    }
}
