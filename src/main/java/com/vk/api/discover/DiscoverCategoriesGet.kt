package com.vk.api.discover

import com.vk.api.base.ApiRequest
import com.vk.discover.DiscoverCategoriesContainer
import com.vk.dto.common.Image
import com.vk.dto.discover.DiscoverCategory
import com.vk.dto.discover.DiscoverCategoryType
import org.json.JSONObject

/** discover.getCategories: the discover tabs, their order, and the one to open first (selected). */
class DiscoverCategoriesGet : ApiRequest<DiscoverCategoriesContainer>("discover.getCategories") {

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
            })
        }
        return DiscoverCategoriesContainer(categories, response.optInt("version"), null, System.currentTimeMillis(), true, true, emptyList())
            .apply { selectedPosition = response.optInt("selected") }
    }
}
