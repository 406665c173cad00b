package com.syvitix.android.data

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * The signed-in user's friends and the counts of their friend requests, as the friends screens
 * read them.
 */
object Friends {
    /** Which way a friend request goes: sent to the user (IN) or by them (OUT). */
    enum class Request { IN, OUT }

    private val requestCounts = HashMap<Request, Int>()

    private val known = HashMap<Long, UserProfile>()

    /** Keeps the newest state of [user] while they are a friend, and forgets them when they stop being one. */
    @JvmStatic
    fun update(user: UserProfile) = synchronized(known) {
        if (user.isFriend) known[user.uid.value] = user else known.remove(user.uid.value)
    }

    @JvmStatic
    fun get(id: Long): UserProfile? = synchronized(known) { known[id] }

    private val statuses = HashMap<Long, Int>()

    /** The friendship with [id] as a friend request's answer left it (FriendRequests' statuses). */
    @JvmStatic
    fun setStatus(id: UserId, status: Int) = synchronized(known) { statuses[id.value] = status }

    @JvmStatic
    fun getStatus(id: UserId): Int = synchronized(known) { statuses[id.value] ?: 0 }

    /** [id] is no longer a friend, nor asked to be one. */
    @JvmStatic
    fun remove(id: UserId) = synchronized(known) {
        known.remove(id.value)
        statuses.remove(id.value)
    }

    /**
     * Puts the user's friends in [into]: "friends.get" with their names and photos, called on the
     * caller's thread (a list page's background load). A failed call leaves [into] as it was.
     */
    @JvmStatic
    fun loadFriends(into: MutableList<UserProfile>) {
        val request = object : ApiRequest<List<UserProfile>>("friends.get") {
            override fun parseResponse(r: JSONObject): List<UserProfile> {
                val items = r.optJSONObject("response")?.optJSONArray("items") ?: return emptyList()
                return (0 until items.length()).mapNotNull { items.optJSONObject(it)?.let(::UserProfile) }
            }
        }
        request.param("fields", "photo_100,online")
        try {
            into.addAll(request.executeSync())
        } catch (e: Exception) {
            com.vk.log.L.e("friends.get failed", e)
        }
    }

    @JvmStatic
    fun setRequestsCount(count: Int, request: Request) {
        synchronized(requestCounts) { requestCounts[request] = count }
    }

    @JvmStatic
    fun getRequestsCount(request: Request): Int = synchronized(requestCounts) { requestCounts[request] ?: 0 }
}
