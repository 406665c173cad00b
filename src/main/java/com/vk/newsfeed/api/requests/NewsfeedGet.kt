package com.vk.newsfeed.api.requests

import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.dto.newsfeed.entries.NewsEntry
import org.json.JSONObject

/**
 * newsfeed.get: a page of the user's feed, from startFrom (the previous page's next_from) on.
 * Items that are neither posts nor strips of suggested communities are left out.
 */
class NewsfeedGet(startFrom: String?, count: Int) : ApiRequest<NewsfeedGet.Result>("newsfeed.get") {

    class Result(val entries: List<NewsEntry>, val nextFrom: String?)

    init {
        param("count", count)
        param("extended", 1)
        if (!startFrom.isNullOrEmpty()) {
            param("start_from", startFrom)
        }
    }

    override fun parseResponse(r: JSONObject): Result {
        val response = r.getJSONObject("response")
        val entries = ArrayList<NewsEntry>()
        NewsfeedParser.parseEntries(response, null, entries, NewsfeedParser.MODE_FEED, null)
        return Result(entries, response.optString("next_from").ifEmpty { null })
    }
}
