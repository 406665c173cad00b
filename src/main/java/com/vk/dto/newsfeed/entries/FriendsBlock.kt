package com.vk.dto.newsfeed.entries

import com.vk.dto.newsfeed.TrackableOwner
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** The friends a profile shows in its block: the first of them and how many there are in all. */
class FriendsBlock(val count: Int, val friends: List<TrackableOwner>) {
    companion object {
        /** From the API's {count, items: [user with track_code]}. */
        @JvmStatic
        fun parse(json: JSONObject): FriendsBlock {
            val items = json.optJSONArray("items")
            val friends = (0 until (items?.length() ?: 0)).mapNotNull { i ->
                items!!.optJSONObject(i)?.let { TrackableOwner(UserProfile(it), it.optString("track_code").ifEmpty { null }) }
            }
            return FriendsBlock(json.optInt("count", friends.size), friends)
        }
    }
}
