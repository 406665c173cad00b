/*
 * Lists the contact services as a Gson-mapped enum, where each constant's @SerializedName gives
 * the lowercase JSON string that Gson reads and writes for it.
 */
package com.vk.internal.api.account.dto

import com.google.gson.annotations.SerializedName

/**
 * Service type
 */
enum class AccountSearchContactsService(private val value: String) {
    @SerializedName("email")
    EMAIL("email"),

    @SerializedName("twitter")
    TWITTER("twitter"),

    @SerializedName("facebook")
    FACEBOOK("facebook"),

    @SerializedName("phone")
    PHONE("phone"),

    @SerializedName("instagram")
    INSTAGRAM("instagram"),

    @SerializedName("google")
    GOOGLE("google"),

    @SerializedName("odnoklassniki")
    ODNOKLASSNIKI("odnoklassniki")
}
