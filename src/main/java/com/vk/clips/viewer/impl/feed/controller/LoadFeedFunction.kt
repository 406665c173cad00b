package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.api.routing.models.ClipFeedCacheInfo
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.dto.common.VideoFile
import xsna.CacheManager
import xsna.nyk
import xsna.wxk

private class LoadFeedFunction(
    private val cacheSessionId: Int?,
    private val controller: ClipFeedListController,
) : Function1<List<VideoFile>, nyk<out List<ClipFeedItem.VideoFeedItem>>> {
    override fun invoke(list: List<VideoFile>): nyk<out List<ClipFeedItem.VideoFeedItem>> {
        // An empty list returns early, so the cache manager never records a load start.
        if (list.isEmpty()) return wxk.o()
        // Without a cache session the items are built straight from the videos.
        val sessionId =
            cacheSessionId ?: return wxk
                .v {
                    controller.cacheSource().createItems(list)
                }.m { CacheManager.onLoadStarted() }
        return wxk
            .v {
                // Cached items are tied to this session and to each video's unique key, in list
                // order.
                ClipFeedCacheInfo(list.map { it.uniqueKey() }, sessionId)
            }.x { info -> controller.cacheSource().createCachedItems(list, info) }
            .m { CacheManager.onLoadStarted() }
    }
}
