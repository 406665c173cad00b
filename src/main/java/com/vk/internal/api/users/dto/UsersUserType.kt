/*
 * Kinds of user entry; Gson maps each constant to its code via @SerializedName, since value is
 * private.
 */
package com.vk.internal.api.users.dto

import com.google.gson.annotations.SerializedName

enum class UsersUserType(
    private val value: String
) {
    @SerializedName("profile")
    PROFILE("profile"),
    @SerializedName("email")
    EMAIL("email");
}
