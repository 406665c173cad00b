/*
 * Restarts the feed around one fetched video. The new file keeps the old item's track code, and
 * pagination restarts from an empty key. The seen keys are cleared and then hold only this video's
 * full id.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.api.clips.PaginationKey
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.dto.common.VideoFile

private class VideoItemRefresher(
    private val item: ClipFeedItem.Clip,
    private val controller: ClipFeedListController,
) : Function1<VideoFile, Unit> {
    override operator fun invoke(file: VideoFile) {
        file.trackCode = item.video().trackCode
        controller.setPaginationKey(PaginationKey.Empty)
        controller.seenKeys().reset()
        controller.seenKeys().addIds(listOf(file.fullId()))
        // The item list becomes just the items built from this single file.
        controller.updateItems(
            controller.cacheSource().createItems(listOf(file)),
        )
    }
}
