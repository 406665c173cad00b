package com.vk.internal.api.users.dto

import ik.c_2

/**
 * Here value is private, so outside code cannot read it, unlike UsersGetNameCase.value.
 */
enum class UsersUserType(
    private val value: String
) {
    @c_2("profile")
    PROFILE("profile"),
    @c_2("email")
    EMAIL("email");
}
