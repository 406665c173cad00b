/*
 * Enum mapping the JSON strings "profile" and "email" to account-type constants through Gson.
 */
package com.vk.superapp.api.generated.users.dto

import com.google.gson.annotations.SerializedName

/**
 * User account type.
 */
enum class UsersUserType(private val value: String) {
    @SerializedName("profile")
    PROFILE("profile"),

    @SerializedName("email")
    EMAIL("email");
}
