package common

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner
import io.reactivex.Observable
import io.reactivex.Single
import org.json.JSONObject

/**
 * The friends the user has barred from the birthday stories: a page of them, and taking one off
 * the list.
 */
class BannedFriendsRepository {

    /** A page of up to [count] friends from the cursor [nextFrom] (null for the first page). */
    fun loadBanned(nextFrom: String?, count: Int): Observable<VKList<Owner>> =
        GetBirthdayBannedFriends(nextFrom, count).toObservable()

    /** Takes [userId] off the list; true when the server did it. */
    fun unban(userId: UserId): Single<Boolean> = UnbanBirthdayFriend(userId).toSingle()

    /** stories.getBirthdayBannedFriends: {count, items: users, next_from}. */
    class GetBirthdayBannedFriends(nextFrom: String?, count: Int) : ApiRequest<VKList<Owner>>("stories.getBirthdayBannedFriends") {
        init {
            if (!nextFrom.isNullOrEmpty()) {
                param("start_from", nextFrom)
            }
            param("count", count)
            param("fields", "photo_100")
        }

        override fun parseResponse(r: JSONObject): VKList<Owner> {
            val result = VKList<Owner>()
            val response = r.optJSONObject("response") ?: return result
            val items = response.optJSONArray("items")
            for (i in 0 until (items?.length() ?: 0)) {
                items!!.optJSONObject(i)?.let { result.add(Owner.from(it)) }
            }
            result.total = response.optInt("count", result.size)
            return result
        }
    }

    /** stories.unbanBirthdayFriend: 1 when the user was on the list. */
    class UnbanBirthdayFriend(userId: UserId) : ApiRequest<Boolean>("stories.unbanBirthdayFriend") {
        init {
            param("user_id", userId.value)
        }

        override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
    }
}
