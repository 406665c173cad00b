/*
 * Builds a places.search request from a point, an optional query and a page window, and turns the
 * answer into a page of GeoLocation items with a total and a more-pages flag.
 */
package com.vk.api.places

import com.vk.api.base.ApiRequest
import com.vk.core.common.VkPaginationList
import com.vk.dto.common.GeoLocation
import com.vk.dto.common.jsonDeserialize
import org.json.JSONObject

/**
 * places.search: the places around [latitude], [longitude], nearest first, whose name holds [query]
 * (all when it is empty), [count] from [offset] on.
 */
class PlacesSearch(latitude: Double, longitude: Double, query: String?, private val offset: Int, count: Int) :
    ApiRequest<VkPaginationList<GeoLocation>>("places.search") {

    init {
        // Double.toString writes a dot as the decimal sign in every locale.
        param("latitude", latitude.toString())
        param("longitude", longitude.toString())
        if (!query.isNullOrEmpty()) param("q", query)
        param("offset", offset)
        param("count", count)
    }

    override fun parseResponse(r: JSONObject): VkPaginationList<GeoLocation> {
        val response = r.getJSONObject("response")
        val array = response.optJSONArray("items")
        val items = ArrayList<GeoLocation>()
        for (i in 0 until (array?.length() ?: 0)) {
            // optJSONObject returns null for a non-object entry, and such an entry is skipped.
            array!!.optJSONObject(i)?.let { items.add(jsonDeserialize(it)) }
        }
        val total = response.optInt("count", items.size)
        // Without count, the total falls back to the number of items read. With offset 20, 10
        // items and count 45, 45 > 30 means more pages; with no count, 10 > 30 is false, so paging
        // stops.
        return VkPaginationList(items, total, total > offset + items.size)
    }
}
