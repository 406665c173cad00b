/*
 * Filter codes for a friends query, where each constant's value equals its serialized name.
 */
package com.vk.internal.api.friends.dto

import com.google.gson.annotations.SerializedName

enum class FriendsGetFilters(val value: String) {
    @SerializedName("adult")
    ADULT("adult"),
    @SerializedName("no_access")
    NO_ACCESS("no_access"),
    @SerializedName("blacklists")
    BLACKLISTS("blacklists")
}
