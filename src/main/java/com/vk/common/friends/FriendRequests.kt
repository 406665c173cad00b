package com.vk.common.friends

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** Friend requests: friends.add to a user, and what its answer means for the friendship. */
object FriendRequests {

    /** A request sent, not answered yet. */
    const val STATUS_REQUEST_SENT = 1

    /** The user had asked first: now friends. */
    const val STATUS_FRIENDS = 3

    /** friends.add: 1 when the request was sent, 2 when the user's own request was approved, 4 when sent again. */
    @JvmStatic
    fun addFriend(userId: UserId, text: String?): ApiRequest<Int> {
        val request = object : ApiRequest<Int>("friends.add") {
            override fun parseResponse(r: JSONObject): Int = r.optInt("response")
        }
        return request.param("user_id", userId.value).param("text", text)
    }

    @JvmStatic
    fun statusFromResult(result: Int): Int = if (result == 2) STATUS_FRIENDS else STATUS_REQUEST_SENT
}
