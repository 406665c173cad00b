package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.friends.api.presentation.FriendsListType
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Loads pages of a friends list from the API: all friends (friends.get), the online ones (the
 * same list, online friends only), the mutual friends with another user (friends.getMutual) or,
 * with a query, the friends found by name (friends.search).
 */
open class FriendsDataSource {

    open fun load(
        type: FriendsListType,
        userId: UserId?,
        query: String?,
        offset: Int,
        count: Int
    ): Observable<VKList<UserProfile>> {
        val request = when {
            !query.isNullOrEmpty() -> ProfilesRequest("friends.search").param("q", query)
            type == FriendsListType.MUTUAL -> {
                requireNotNull(userId) { "The mutual friends list needs the other user" }
                ProfilesRequest("friends.getMutual").param("target_uid", userId.value)
            }
            else -> ProfilesRequest("friends.get")
        }
        if (type != FriendsListType.MUTUAL && userId != null) {
            request.param("user_id", userId.value)
        }
        request.param("offset", offset).param("count", count).param("fields", "photo_100,online")
        val onlineOnly = type == FriendsListType.ONLINE && query.isNullOrEmpty()
        return request.toUiObservable().map { page ->
            if (onlineOnly) {
                VKList(page.filter { it.online }).also { it.total = page.total }
            } else {
                page
            }
        }
    }

    /** A {count, items: [user]} answer as a page of profiles. */
    private class ProfilesRequest(method: String) : ApiRequest<VKList<UserProfile>>(method) {
        override fun parseResponse(r: JSONObject): VKList<UserProfile> {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            val list = VKList<UserProfile>()
            for (i in 0 until items.length()) {
                list.add(UserProfile(items.getJSONObject(i)))
            }
            list.total = response.optInt("count", list.size)
            return list
        }
    }
}
