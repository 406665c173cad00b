package com.vk.api.discover

import com.vk.api.base.ApiRequest
import com.vk.discover.DiscoverItemsContainer
import com.vk.dto.discover.DiscoverIntent
import org.json.JSONObject

/** discover.get: a page of the general discover grid from updateFrom (the previous page's next_from) on. */
class DiscoverItemsGetDefault(updateFrom: String?, intent: DiscoverIntent?) :
    ApiRequest<DiscoverItemsContainer>("discover.get") {

    init {
        updateFrom?.let { param("start_from", it) }
        intent?.let { param("intent", it.value) }
    }

    override fun parseResponse(r: JSONObject): DiscoverItemsContainer =
        DiscoverItemsParser.parse(r.getJSONObject("response"), null)
}
