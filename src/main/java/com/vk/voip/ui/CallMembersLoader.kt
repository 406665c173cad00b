/*
 * load() removes repeated ids, builds one users.get request for the rest, runs it synchronously on
 * the io scheduler and delivers the parsed map on the main thread. The inner request turns each
 * returned user into a CallMemberInfo keyed by its id as text, reading the current user id through
 * the supplied function for each user.
 */
package com.vk.voip.ui

import com.vk.api.base.ApiRequest
import com.vk.voip.dto.call_member.CallMemberId
import com.vk.voip.dto.profiles.VoipFriendStatus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import xsna.CallMemberInfo
import xsna.CallMemberLabel

/**
 * Loads the profiles of group call members ("users.get" for their user ids) and hands them on, by
 * user id, on the main thread.
 */
class CallMembersLoader(private val currentUserId: () -> Long) {

    fun load(ids: List<CallMemberId>): Single<Map<String, CallMemberInfo>> {
        // distinct keeps first occurrences in order, so ids 5, 5, 7 are sent as user_ids=5,7.
        val request = UsersRequest(ids.map { it.value }.distinct())
        // fromCallable defers the request until subscription, and an exception thrown by it
        // reaches the subscriber as an error.
        return Single.fromCallable { request.executeSync() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private inner class UsersRequest(ids: List<String>) : ApiRequest<Map<String, CallMemberInfo>>("users.get") {
        init {
            param("user_ids", ids.joinToString(","))
            param("fields", "photo_100,domain,online,is_friend")
        }

        override fun parseResponse(r: JSONObject): Map<String, CallMemberInfo> {
            val users = r.getJSONArray("response")
            val out = LinkedHashMap<String, CallMemberInfo>()
            // The map keeps the response's order; a requested user the response leaves out is
            // simply absent from it.
            for (i in 0 until users.length()) {
                val user = users.getJSONObject(i)
                val id = user.getLong("id")
                val firstName = user.optString("first_name")
                val lastName = user.optString("last_name")
                val isFriend = user.optInt("is_friend") == 1
                // The label joins first and last name and trims, so an empty last name gives "Ann"
                // rather than "Ann "; host, moderator and kick rights are always false here.
                out[id.toString()] = CallMemberInfo(
                    id = id.toString(),
                    label = CallMemberLabel.Plain("$firstName $lastName".trim()),
                    isHost = false,
                    isModerator = false,
                    canKick = false,
                    isFriend = isFriend,
                    isFavorite = false,
                    followState = false,
                    friendStatus = if (isFriend) VoipFriendStatus.FRIENDS else VoipFriendStatus.NONE,
                    shortName = user.optString("domain"),
                    firstName = firstName,
                    lastName = lastName,
                    deactivated = user.optString("deactivated"),
                    avatar = user.optString("photo_100"),
                    isOnline = user.optInt("online") == 1,
                    isCurrentUser = id == currentUserId(),
                    isParticipant = true,
                )
            }
            return out
        }
    }
}
