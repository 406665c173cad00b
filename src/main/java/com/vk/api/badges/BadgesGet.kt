package com.vk.api.badges

import com.vk.api.base.ApiRequest
import com.vk.dto.badges.BadgesList
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** "badges.get": the badges a profile got, with their senders and counters. */
class BadgesGet(ownerId: UserId) : ApiRequest<BadgesList>("badges.get") {
    init {
        param("owner_id", ownerId.value.toString())
    }

    override fun parse(json: JSONObject): BadgesList = BadgesList.Companion().parse(json.getJSONObject("response"))
}
