package com.vk.api.friends

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** Cancels the request sent to the user, or removes them from friends: "friends.delete"; 1 when done. */
class FriendsDelete @JvmOverloads constructor(userId: UserId, requestInfo: String? = null) : ApiRequest<Int>("friends.delete") {
    init {
        param("user_id", userId.value)
        if (requestInfo != null) {
            param("request_info", requestInfo)
        }
    }

    fun setSource(source: String?): FriendsDelete = apply { param("source", source) }

    fun setTrackCode(trackCode: String?): FriendsDelete = apply { param("track_code", trackCode) }

    override fun parseResponse(r: JSONObject): Int = r.optJSONObject("response")?.optInt("success") ?: r.optInt("response")
}
