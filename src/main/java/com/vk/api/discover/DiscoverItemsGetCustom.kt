package com.vk.api.discover

import com.vk.api.base.ApiRequest
import com.vk.discover.DiscoverItemsContainer
import com.vk.dto.discover.DiscoverIntent
import org.json.JSONObject

/** discover.getCustom: a page of the discover grid of one category (customId) from updateFrom on. */
class DiscoverItemsGetCustom(updateFrom: String?, intent: DiscoverIntent?, private val customId: String) :
    ApiRequest<DiscoverItemsContainer>("discover.getCustom") {

    init {
        param("custom_id", customId)
        updateFrom?.let { param("start_from", it) }
        intent?.let { param("intent", it.value) }
    }

    override fun parseResponse(r: JSONObject): DiscoverItemsContainer =
        DiscoverItemsParser.parse(r.getJSONObject("response"), customId)
}
