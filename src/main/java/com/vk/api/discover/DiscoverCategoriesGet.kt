/*
 * Fetches the list of discover categories and builds one category per item, with its type,
 * optional ref, image and, when sent, its own grid of items. The container also takes the answer's
 * version, the fetch time and the selected position. With the no-argument constructor no
 * parameters are sent.
 */
package com.vk.api.discover

import com.vk.api.base.ApiRequest
import com.vk.discover.DiscoverCategoriesContainer
import com.vk.dto.common.Image
import com.vk.dto.discover.DiscoverCategory
import com.vk.dto.discover.DiscoverCategoryType
import com.vk.dto.discover.DiscoverIntent
import org.json.JSONObject

/** discover.getCategories: the discover tabs, their order, and the one to open first (selected). */
class DiscoverCategoriesGet() : ApiRequest<DiscoverCategoriesContainer>("discover.getCategories") {

    /** Also asks for the selected tab's grid (expandItem), laid out for contentWidth px when above 0. */
    constructor(intent: DiscoverIntent, expandItem: Boolean, contentWidth: Int) : this() {
        param("intent", intent.value)
        // The Boolean goes out as 1 or 0 through the base request's param overload.
        param("expand_item", expandItem)
        if (contentWidth > 0) {
            param("content_width", contentWidth)
        }
    }

    override fun parseResponse(r: JSONObject): DiscoverCategoriesContainer {
        val response = r.getJSONObject("response")
        val items = response.optJSONArray("items")
        val categories = ArrayList<DiscoverCategory>()
        for (i in 0 until (items?.length() ?: 0)) {
            val item = items!!.getJSONObject(i)
            val ref = item.optJSONObject("ref")?.let { DiscoverCategory.Ref(it.optString("id"), it.optString("title")) }
            categories.add(DiscoverCategory(item.optString("id"), item.optString("title"),
                DiscoverCategoryType.parse(item.optString("type")), ref).apply {
                image = item.optJSONArray("image")?.let { Image(it) }
                // A category's grid is parsed with the category id as its custom id, the same way
                // discover.getCustom pages are tagged.
                this.items = item.optJSONObject("items")?.let { DiscoverItemsParser.parse(it, id) }
            })
        }
        // The selected tab is read as a position and falls back to 0, the first category, when
        // absent.
        return DiscoverCategoriesContainer(categories, response.optInt("version"), null, System.currentTimeMillis(), true, true, emptyList())
            .apply { selectedPosition = response.optInt("selected") }
    }
}
