/*
 * Turns a loaded list of videos into feed items. With no cache session, the controller's cache
 * source builds the items from the videos alone. With a session, it first wraps the videos' full
 * ids and the session id as text into cache info. The cache manager is told that a load started
 * when the result is subscribed to.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.api.routing.models.ClipFeedCacheInfo
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.dto.common.VideoFile
import xsna.CacheManager
import io.reactivex.Maybe
import io.reactivex.MaybeSource

private class LoadFeedFunction(
    private val cacheSessionId: Int?,
    private val controller: ClipFeedListController,
) : Function1<List<VideoFile>, MaybeSource<out List<ClipFeedItem>>> {
    override fun invoke(list: List<VideoFile>): MaybeSource<out List<ClipFeedItem>> {
        // Returns before any subscribe hook is attached, so an empty list never signals a load
        // start.
        if (list.isEmpty()) return Maybe.empty()
        // Without a cache session the items are built straight from the videos.
        val sessionId =
            cacheSessionId ?: return Maybe
                .fromCallable {
                    controller.cacheSource().createItems(list)
                }.doOnSubscribe { CacheManager.onLoadStarted() }
        return Maybe
            .fromCallable {
                ClipFeedCacheInfo(list.map { it.fullId() }, sessionId.toString())
            }.map { info -> controller.cacheSource().createItems(list, info) }
            .doOnSubscribe { CacheManager.onLoadStarted() }
    }
}
