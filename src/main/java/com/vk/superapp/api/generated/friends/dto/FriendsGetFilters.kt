package com.vk.superapp.api.generated.friends.dto

import json.JsonName

/**
 * Each constant's JsonName and value hold the same string, so renaming a constant leaves the wire
 * form unchanged.
 */
enum class FriendsGetFilters(private val value: String) {
    @JsonName("adult")
    ADULT("adult"),

    @JsonName("no_access")
    NO_ACCESS("no_access"),

    @JsonName("blacklists")
    BLACKLISTS("blacklists");

    fun getValue(): String = value

}
