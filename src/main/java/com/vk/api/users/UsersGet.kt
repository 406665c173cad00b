package com.vk.api.users

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * users.get for one user with the photo and the short address (domain); a user the API does not
 * give back is an error.
 */
class UsersGet(id: Int) : ApiRequest<UserProfile>("users.get") {
    init {
        param("user_ids", id)
        param("fields", "photo_100,domain")
    }

    override fun parseResponse(r: JSONObject): UserProfile {
        val users = r.getJSONArray("response")
        if (users.length() == 0) {
            throw VKApiExecutionException(113, method, "Invalid user id")
        }
        return UserProfile(users.getJSONObject(0))
    }
}
