package com.vk.internal.api.users.dto

import com.google.gson.annotations.SerializedName

/**
 * A user's online status as the API gives it (users.get with fields=online); [visible] is false
 * when the API told nothing about it.
 */
data class UsersOnlineInfo(
    @SerializedName("visible")
    val visible: Boolean,
    @SerializedName("is_online")
    val isOnline: Boolean? = null,
    @SerializedName("is_mobile")
    val isMobile: Boolean? = null,
    @SerializedName("last_seen")
    val lastSeen: Int? = null,
)
