/*
 * Models the reply to a friend deletion: an integer success flag plus four optional markers
 * showing which relation was removed, whether a friendship, an outgoing request, an incoming
 * request or a suggestion.
 */
package com.vk.internal.api.friends.dto

import com.google.gson.annotations.SerializedName

data class FriendsDeleteResponse(
    @field:SerializedName("success") val success: Int,
    @field:SerializedName("friend_deleted") val friendDeleted: FriendDeleted? = null,
    @field:SerializedName("out_request_deleted") val outRequestDeleted: OutRequestDeleted? = null,
    @field:SerializedName("in_request_deleted") val inRequestDeleted: InRequestDeleted? = null,
    @field:SerializedName("suggestion_deleted") val suggestionDeleted: SuggestionDeleted? = null
) {
    /**
     * Each marker enum has the single constant OK, matched from JSON value 1, so a marker left
     * null means its key was absent.
     */
    @Suppress("unused") enum class FriendDeleted(private val value: Int) {
        @SerializedName("1")
        OK(1)
    }

    @Suppress("unused") enum class OutRequestDeleted(private val value: Int) {
        @SerializedName("1")
        OK(1)
    }

    @Suppress("unused") enum class InRequestDeleted(private val value: Int) {
        @SerializedName("1")
        OK(1)
    }

    @Suppress("unused") enum class SuggestionDeleted(private val value: Int) {
        @SerializedName("1")
        OK(1)
    }
}
