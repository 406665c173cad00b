package com.vk.newsfeed.impl.requests

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.dto.newsfeed.entries.NewsEntry
import org.json.JSONObject

/**
 * The posts of the wall of [ownerId] that hold [query] ("wall.search"), [count] from [offset], with
 * their authors; of the wall's archive when [archived] (a parameter of the stand-in).
 */
class WallSearch(ownerId: UserId, query: String, offset: Int, count: Int, archived: Boolean) : ApiRequest<WallGet.Result>("wall.search") {

    init {
        param("owner_id", ownerId.value)
        param("query", query)
        param("offset", offset)
        param("count", count)
        param("extended", 1)
        if (archived) param("archived", 1)
    }

    override fun parseResponse(json: JSONObject): WallGet.Result {
        val response = json.getJSONObject("response")
        val entries = mutableListOf<NewsEntry>()
        NewsfeedParser.parseEntries(response, null, entries, 2, null)
        return WallGet.Result(entries, response.optInt("count", entries.size))
    }
}
