package com.vk.superapp.api.generated.users.dto

import serialization.JsonKey

/**
 * User account type.
 */
enum class UsersUserType(private val value: String) {
    /**
     * The JsonKey text is what appears on the wire; keep it equal to the constructor value so
     * either lookup gives the same string.
     */
    @JsonKey("profile")
    PROFILE("profile"),

    @JsonKey("email")
    EMAIL("email");
}
