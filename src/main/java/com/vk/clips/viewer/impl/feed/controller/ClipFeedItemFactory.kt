package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.api.routing.models.ClipFeedCacheInfo
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import shared.FeedLoaderArg
import java.util.concurrent.ConcurrentHashMap

/**
 * Makes the feed items of a tab's videos: interactive clips in the Interactive tab, lives, the
 * recordings of the ProfileLives tab, originals' episodes, plain clips elsewhere. The items made
 * are kept by id until [clear], so a video made again gives the same item.
 */
internal class ClipFeedItemFactory(
    private val ownerId: UserId?,
    private val tab: ClipFeedTab,
    private val arg: FeedLoaderArg,
) {
    private val made = ConcurrentHashMap<String, ClipFeedItem.Clip>()

    fun createItem(video: VideoFile, cacheInfo: ClipFeedCacheInfo? = null): ClipFeedItem.Clip {
        val item = when {
            tab is ClipFeedTab.Interactive -> ClipFeedItem.Interactive(video, cacheInfo)
            video.isLive() -> ClipFeedItem.LiveItem(video, cacheInfo)
            tab is ClipFeedTab.ProfileLives -> ClipFeedItem.LiveRecordingItem(video, cacheInfo)
            video.originalsInfo != null -> ClipFeedItem.OriginalItem(video, cacheInfo)
            else -> ClipFeedItem.Clip(video, cacheInfo)
        }
        made[item.id()] = item
        return item
    }

    fun createItems(videos: List<VideoFile>, cacheInfo: ClipFeedCacheInfo? = null): List<ClipFeedItem> =
        videos.map { createItem(it, cacheInfo) }

    /** Items of cached videos, tied to the cache session of [seed]. */
    fun createCachedItems(videos: List<VideoFile>, seed: Int?): List<ClipFeedItem.Clip> {
        if (videos.isEmpty()) return emptyList()
        val info = ClipFeedCacheInfo(videos.map { it.fullId() }, seed?.toString())
        return videos.map { createItem(it, info) }
    }

    fun clear() {
        made.clear()
    }
}

/** Videos by their ids (video.get with videos=owner_video,...), as one page. */
internal class FeedRequest(
    paginationKey: com.vk.api.clips.PaginationKey,
    count: Int,
) : com.vk.api.base.ApiRequest<FeedRequest.Result>("video.get") {
    class Result(val items: List<VideoFile>)

    init {
        param("start_from", paginationKey.value)
        param("count", count)
    }

    fun putList(name: String, values: List<String>) {
        param(name, values.joinToString(","))
    }

    fun putInt(name: String, value: Int) {
        param(name, value)
    }

    override fun parseResponse(r: org.json.JSONObject): Result =
        Result(shared.ClipsPage.parseVideos(r.getJSONObject("response").optJSONArray("items")))
}
