/*
 * Holds the three outside actions the friends feature uses: fetching suggestions, sending a friend
 * request and opening a profile. Each is a function value with a default that wraps a real request
 * or opener, so a caller can pass different ones in. The suggestions default is an anonymous
 * request with its count and fields set as parameters.
 */
package com.vk.socialgraph.list.redesign.feature

import com.vk.api.base.ApiRequest
import com.vk.common.friends.FriendRequests
import com.vk.core.util.AppContextHolder
import com.vk.dto.user.UserProfile
import common.ProfileOpener
import common.ProfileOpeners
import io.reactivex.Observable
import org.json.JSONObject

/** Where the friends screen gets the people it suggests, sends its requests and opens a page. */
class SocialGraphFriendsDependencies(
    val suggestions: () -> Observable<List<UserProfile>> = { suggestionsRequest().toUiObservable() },
    val addFriend: (UserProfile) -> Observable<Int> = { FriendRequests.addFriend(it.uid, null).toUiObservable() },
    val openProfile: (UserProfile) -> Unit = { ProfileOpeners.get().open(AppContextHolder.context, it.uid, ProfileOpener.Options()) },
)

/** friends.getSuggestions: the people the user may know. */
private fun suggestionsRequest() = object : ApiRequest<List<UserProfile>>("friends.getSuggestions") {
    override fun parseResponse(r: JSONObject): List<UserProfile> {
        // A missing response or a missing items array gives an empty list instead of an error.
        val items = r.optJSONObject("response")?.optJSONArray("items") ?: return emptyList()
        // mapNotNull skips entries that are not JSON objects before each one is turned into a
        // UserProfile.
        return (0 until items.length()).mapNotNull { items.optJSONObject(it) }.map { UserProfile(it) }
    }
}.param("count", SUGGESTIONS_COUNT).param("fields", "photo_100,sex")

/**
 * The number of suggestions asked for in the single request.
 */
private const val SUGGESTIONS_COUNT = 100
