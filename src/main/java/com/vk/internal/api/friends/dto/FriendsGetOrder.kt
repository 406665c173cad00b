/*
 * Sort orders for a friends list, each carried as the lowercase string held in value.
 */
package com.vk.internal.api.friends.dto

import com.google.gson.annotations.SerializedName

enum class FriendsGetOrder(val value: String) {
    @SerializedName("hints")
    HINTS("hints"),
    @SerializedName("random")
    RANDOM("random"),
    @SerializedName("mobile")
    MOBILE("mobile"),
    @SerializedName("name")
    NAME("name"),
    @SerializedName("smart")
    SMART("smart")
}
