/*
 * Three filter codes that Gson maps to and from their lowercase strings.
 */
package com.vk.superapp.api.generated.friends.dto

import com.google.gson.annotations.SerializedName

enum class FriendsGetFilters(private val value: String) {
    @SerializedName("adult")
    ADULT("adult"),

    @SerializedName("no_access")
    NO_ACCESS("no_access"),

    @SerializedName("blacklists")
    BLACKLISTS("blacklists");

    /**
     * Returns the same string Gson writes for this constant.
     */
    fun getValue(): String = value

}
