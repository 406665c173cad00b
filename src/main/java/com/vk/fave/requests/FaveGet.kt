package com.vk.fave.requests

import app.FaveAllData
import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.fave.entities.FaveItem
import com.vk.log.L
import org.json.JSONObject

/** fave.get: a page of the user's bookmarks from [offset], of one tag and of one kind when given, with their authors. */
class FaveGet(offset: Int, count: Int, tagId: Int?, itemType: String?, ref: String) : ApiRequest<FaveAllData>("fave.get") {
    init {
        addIntParam("offset", offset)
        addIntParam("count", count)
        tagId?.let { addIntParam("tag_id", it) }
        itemType?.let { addParam("item_type", it) }
        addIntParam("extended", 1)
        addParam("ref", ref)
    }

    override fun parseResponse(json: JSONObject): FaveAllData {
        val response = json.getJSONObject("response")
        val owners = NewsfeedParser.parseOwners(response)
        val items = ArrayList<FaveItem>()
        val array = response.optJSONArray("items")
        for (i in 0 until (array?.length() ?: 0)) {
            // an item of a kind this version does not know is left out, not the whole page
            runCatching { FaveItem.parse(array!!.getJSONObject(i), owners) }
                .onSuccess { items.add(it) }
                .onFailure { L.e("Can't parse fave item", it) }
        }
        return FaveAllData(response.optString("next_from").ifEmpty { null }, FaveAllData.Chunk(items, response.optInt("count")))
    }
}
