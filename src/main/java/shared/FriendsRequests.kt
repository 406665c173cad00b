package shared

import com.syvitix.android.data.VKFromList
import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import org.json.JSONArray
import org.json.JSONObject

/** The user's friends, to show which of them a requester has in common with the user. */
interface FriendsListProvider {
    fun getFriends(): ArrayList<UserProfile>
}

/**
 * The requests of an answer section {count, items: [user with "mutual": {count, users: [ids]}]}:
 * the mutual friends' ids become the user's friends of [friends] (with the count the server gives).
 */
internal fun parseRequests(section: JSONObject?, friends: List<UserProfile>?): VKList<RequestUserProfile> {
    val list = VKList<RequestUserProfile>()
    val items: JSONArray = section?.optJSONArray("items") ?: return list
    for (i in 0 until items.length()) {
        val json = items.optJSONObject(i) ?: continue
        val profile = RequestUserProfile(json)
        val ids = json.optJSONObject("mutual")?.optJSONArray("users")
        if (ids != null && friends != null) {
            profile.mutualFriends = (0 until ids.length())
                .mapNotNull { index -> friends.firstOrNull { it.uid.value == ids.optLong(index) } }
                .toTypedArray()
        }
        list.add(profile)
    }
    list.total = section.optInt("count", list.size)
    return list
}

/**
 * The first page of the friend requests screen: "friends.getRequests" (extended, with the mutual
 * friends) gives the incoming requests and, in "followers", the users whose requests were moved to
 * the followers; "next_from" is the cursor of the requests that follow the first [count].
 */
class FriendsRequestsRequest(private val friends: FriendsListProvider, count: Int) : ApiRequest<FriendsRequestsResponse>("friends.getRequests") {
    init {
        param("extended", 1)
        param("need_mutual", 1)
        param("need_followers", 1)
        param("count", count)
    }

    fun withRef(ref: String) = apply { param("ref", ref) }

    override fun parseResponse(r: JSONObject): FriendsRequestsResponse {
        val response = r.optJSONObject("response") ?: JSONObject()
        val friendList = friends.getFriends()
        val requests = parseRequests(response, friendList)
        val followers = response.optJSONObject("followers")?.let { parseRequests(it, friendList) }
        val cursor = response.optString("next_from").ifEmpty { null }
        return FriendsRequestsResponse(requests.takeIf { it.total > 0 }, followers, FriendsRequestsPage(VKFromList(cursor), cursor))
    }
}

/** The sections of the friend requests screen's first page. */
class FriendsRequestsResponse(
    private val requests: VKList<RequestUserProfile>?,
    private val followers: VKList<RequestUserProfile>?,
    private val page: FriendsRequestsPage,
) {
    fun requests(): VKList<RequestUserProfile>? = requests
    fun followers(): VKList<RequestUserProfile>? = followers
    fun page(): FriendsRequestsPage = page
}

/** A page of requests by cursor, with the cursor of the next one (null at the end). */
class FriendsRequestsPage(private val items: VKFromList<RequestUserProfile>, private val cursor: String?) {
    fun items(): VKFromList<RequestUserProfile> = items
    fun cursor(): String? = cursor
}

/** The requests that follow [cursor]: "friends.getRequests" with next_from. */
class FriendsRequestsPageRequest(private val friends: FriendsListProvider, cursor: String?, count: Int) : ApiRequest<FriendsRequestsPage>("friends.getRequests") {
    init {
        param("extended", 1)
        param("need_mutual", 1)
        param("count", count)
        if (cursor != null) param("next_from", cursor)
    }

    fun withOptions(options: Map<String, String>?) = apply { options?.forEach { (name, value) -> param(name, value) } }

    fun withRef(ref: String) = apply { param("ref", ref) }

    override fun parseResponse(r: JSONObject): FriendsRequestsPage {
        val response = r.optJSONObject("response") ?: JSONObject()
        val cursor = response.optString("next_from").ifEmpty { null }
        val items = VKFromList<RequestUserProfile>(cursor)
        items.addAll(parseRequests(response, friends.getFriends()))
        return FriendsRequestsPage(items, cursor)
    }
}

/** [count] incoming requests from [offset]: "friends.getRequests" by offset. */
class FriendsConfirmedRequestsRequest(private val friends: FriendsListProvider, count: Int, offset: Int) : ApiRequest<VKList<RequestUserProfile>>("friends.getRequests") {
    init {
        param("extended", 1)
        param("need_mutual", 1)
        param("count", count)
        param("offset", offset)
    }

    fun withRef(ref: String) = apply { param("ref", ref) }

    override fun parseResponse(r: JSONObject): VKList<RequestUserProfile> = parseRequests(r.optJSONObject("response"), friends.getFriends())
}

/** Marks the incoming requests viewed: "friends.deleteAllRequests" (the new requests count drops to 0). */
class MarkRequestsViewedRequest : ApiRequest<Boolean>("friends.deleteAllRequests") {
    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}

/** The calls on the user's friend requests. */
object FriendsRequests {
    /** Moves all of [userId]'s incoming requests to the followers: "friends.moveRequestsToFollowers". */
    fun moveToFollowers(userId: UserId): ApiRequest<Boolean> = object : ApiRequest<Boolean>("friends.moveRequestsToFollowers") {
        override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
    }.also { it.param("user_id", userId.value) }

    /** Accepts the request of [userId]: "friends.add". */
    fun accept(userId: UserId): ApiRequest<Int> = object : ApiRequest<Int>("friends.add") {
        override fun parseResponse(r: JSONObject): Int = r.optInt("response")
    }.also { it.param("user_id", userId.value) }

    /** Declines the request of [userId]: "friends.delete". */
    fun decline(userId: UserId): ApiRequest<Boolean> = object : ApiRequest<Boolean>("friends.delete") {
        override fun parseResponse(r: JSONObject): Boolean = r.optJSONObject("response")?.optInt("success") == 1
    }.also { it.param("user_id", userId.value) }
}
