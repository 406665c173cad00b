/*
 * Asks fave.getPages for up to count bookmarked pages with their photo_100 field, and turns the
 * response's items into FavePage values.
 */
package com.vk.fave.requests

import com.vk.api.base.ApiRequest
import com.vk.fave.entities.FavePage
import org.json.JSONObject

/** fave.getPages: the people and communities the user keeps in bookmarks. */
class FaveGetPages(count: Int) : ApiRequest<List<FavePage>>("fave.getPages") {
    init {
        addIntParam("count", count)
        addParam("fields", "photo_100")
    }

    override fun parseResponse(json: JSONObject): List<FavePage> {
        val items = json.getJSONObject("response").optJSONArray("items") ?: return emptyList()
        // A missing items array gives an empty list, and any entry that isn't a JSON object is
        // skipped.
        return (0 until items.length()).mapNotNull { items.optJSONObject(it)?.let(FavePage::parse) }
    }
}
