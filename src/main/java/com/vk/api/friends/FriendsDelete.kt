package com.vk.api.friends

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** friends.delete: the user is no longer a friend (or the request to them is taken back); the answer's success is 1. */
class FriendsDelete(userId: UserId) : ApiRequest<Int>("friends.delete") {
    init {
        param("user_id", userId.value)
    }

    fun setTrackCode(trackCode: String?): FriendsDelete = apply { param("track_code", trackCode) }

    override fun parseResponse(r: JSONObject): Int = r.optJSONObject("response")?.optInt("success") ?: r.optInt("response")
}
