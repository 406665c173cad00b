package com.vk.newsfeed.api.requests

import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.dto.newsfeed.entries.NewsEntry
import org.json.JSONObject

/**
 * newsfeed.search: a page of the posts that hold the query q, from startFrom (the previous page's
 * next_from) on.
 */
class NewsfeedSearch(query: String, startFrom: String?, count: Int) : ApiRequest<NewsfeedGet.Result>("newsfeed.search") {

    init {
        param("q", query)
        param("count", count)
        param("extended", 1)
        if (!startFrom.isNullOrEmpty()) {
            param("start_from", startFrom)
        }
    }

    override fun parseResponse(r: JSONObject): NewsfeedGet.Result {
        val response = r.getJSONObject("response")
        val entries = ArrayList<NewsEntry>()
        NewsfeedParser.parseEntries(response, null, entries, NewsfeedParser.MODE_FEED, null)
        return NewsfeedGet.Result(entries, response.optString("next_from").ifEmpty { null })
    }
}
