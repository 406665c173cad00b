package com.vk.superapp.api.generated.friends.dto

import json.JsonName

/**
 * Sort order for the friend list; each constant serializes to its lowercase string.
 */
enum class FriendsGetOrder(private val value: String) {
    @JsonName("hints")
    HINTS("hints"),

    /**
     * в случайном порядке
     */
    @JsonName("random")
    RANDOM("random"),

    @JsonName("mobile")
    MOBILE("mobile"),

    /**
     * по имени
     */
    @JsonName("name")
    NAME("name"),

    @JsonName("smart")
    SMART("smart");

    fun getValue(): String = value

}
