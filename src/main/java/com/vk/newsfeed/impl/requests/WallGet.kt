/*
 * Sends wall.get with the owner, offset, count and filter, plus extended set to 1, and turns the
 * response object into the parsed entries and a total.
 */
package com.vk.newsfeed.impl.requests

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.dto.newsfeed.entries.NewsEntry
import org.json.JSONObject

/** A page of the wall of [ownerId] ("wall.get"), [count] posts from [offset], with their authors. */
class WallGet(ownerId: UserId, offset: Int, count: Int, filter: String = "all") : ApiRequest<WallGet.Result>("wall.get") {

    class Result(val entries: List<NewsEntry>, val total: Int)

    init {
        param("owner_id", ownerId.value)
        param("offset", offset)
        param("count", count)
        param("filter", filter)
        param("extended", 1)
    }

    override fun parseResponse(json: JSONObject): Result {
        val response = json.getJSONObject("response")
        val entries = mutableListOf<NewsEntry>()
        NewsfeedParser.parseEntries(response, null, entries, 2, null)
        // Without a count field the total is the number of entries parsed, so a page of 20 with no
        // count reports 20 in all.
        return Result(entries, response.optInt("count", entries.size))
    }
}
