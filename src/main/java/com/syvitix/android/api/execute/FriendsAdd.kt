package com.syvitix.android.api.execute

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * Sends a friend request to the user, or accepts theirs: "friends.add". The answer is 1 (request
 * sent), 2 (request accepted) or 4 (sent again).
 */
class FriendsAdd private constructor(userId: UserId) : ApiRequest<Int>("friends.add") {
    init {
        param("user_id", userId.value)
    }

    fun withSource(source: String?): FriendsAdd = apply { param("source", source) }

    override fun parseResponse(r: JSONObject): Int = r.optInt("response")

    companion object {
        /** [requestInfo] is the suggestion the user came from; [fromSuggestions] marks a request sent from a list of people found for the user. */
        @JvmStatic
        fun create(userId: UserId, requestInfo: String?, fromSuggestions: Boolean): FriendsAdd = FriendsAdd(userId).apply {
            if (requestInfo != null) {
                param("request_info", requestInfo)
            }
            param("from_suggestions", fromSuggestions)
        }
    }
}
