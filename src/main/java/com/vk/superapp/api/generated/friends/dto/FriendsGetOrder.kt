/*
 * Five ordering codes that Gson maps to and from their lowercase strings; only RANDOM and NAME
 * carry descriptions.
 */
package com.vk.superapp.api.generated.friends.dto

import com.google.gson.annotations.SerializedName

enum class FriendsGetOrder(private val value: String) {
    @SerializedName("hints")
    HINTS("hints"),

    /**
     * в случайном порядке
     */
    @SerializedName("random")
    RANDOM("random"),

    @SerializedName("mobile")
    MOBILE("mobile"),

    /**
     * по имени
     */
    @SerializedName("name")
    NAME("name"),

    @SerializedName("smart")
    SMART("smart");

    /**
     * Returns the code matching the constant's SerializedName.
     */
    fun getValue(): String = value

}
