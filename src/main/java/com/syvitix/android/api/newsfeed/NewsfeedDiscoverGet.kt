package com.syvitix.android.api.newsfeed

import com.vk.api.base.ApiRequest
import com.vk.discover.NewsEntriesContainer
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.dto.newsfeed.entries.NewsEntry
import org.json.JSONObject

/**
 * newsfeed.getDiscover: a page of a discover feed (feedId, the general one when empty) from
 * startFrom (the previous page's next_from) on, opened after one post (ownerId and postId, when
 * given), for the screen named by ref.
 */
class NewsfeedDiscoverGet(
    startFrom: String,
    private val feedId: String?,
    ownerId: Int,
    postId: Int,
    private val ref: String
) : ApiRequest<NewsEntriesContainer>("newsfeed.getDiscover") {

    init {
        param("start_from", startFrom)
        param("extended", 1)
        param("ref", ref)
        if (!feedId.isNullOrEmpty()) {
            param("feed_id", feedId)
        }
        if (ownerId != 0 && postId != 0) {
            param("owner_id", ownerId)
            param("post_id", postId)
        }
    }

    override fun parseResponse(r: JSONObject): NewsEntriesContainer {
        val response = r.getJSONObject("response")
        val entries = ArrayList<NewsEntry>()
        NewsfeedParser.parseEntries(response, null, entries, NewsfeedParser.MODE_FEED, null)
        val info = NewsEntriesContainer.Info(
            nextFrom = response.optString("next_from").ifEmpty { null },
            title = response.optString("title").ifEmpty { null },
            feedId = feedId,
            refer = ref,
            startFrom = null
        )
        return NewsEntriesContainer(info, entries)
    }
}
