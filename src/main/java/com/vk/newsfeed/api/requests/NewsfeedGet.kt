package com.vk.newsfeed.api.requests

import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.api.data.NewsfeedList
import org.json.JSONObject

/**
 * newsfeed.get: a page of the user's feed, from startFrom (the previous page's next_from) on; a
 * section names its feed by [feedType] (0 for none) and a promo feed by [promo]'s url and type.
 * Items that are neither posts nor strips of suggested communities are left out.
 */
class NewsfeedGet(startFrom: String?, count: Int, feedType: Int = 0, promo: NewsfeedList? = null) : ApiRequest<NewsfeedGet.Result>("newsfeed.get") {

    class Result(val entries: List<NewsEntry>, val nextFrom: String?)

    init {
        param("count", count)
        param("extended", 1)
        if (!startFrom.isNullOrEmpty()) {
            param("start_from", startFrom)
        }
        if (feedType != 0) {
            param("feed_type", feedType)
        }
        promo?.url?.let { param("promo_url", it) }
        promo?.type?.let { param("promo_type", it) }
    }

    override fun parseResponse(r: JSONObject): Result {
        val response = r.getJSONObject("response")
        val entries = ArrayList<NewsEntry>()
        NewsfeedParser.parseEntries(response, null, entries, NewsfeedParser.MODE_FEED, null)
        return Result(entries, response.optString("next_from").ifEmpty { null })
    }
}
