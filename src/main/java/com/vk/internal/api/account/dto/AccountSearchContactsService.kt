package com.vk.internal.api.account.dto

import ik.c_2

/**
 * Service type
 */
enum class AccountSearchContactsService(private val value: String) {
    /**
     * Each annotation name equals the constant's value string.
     */
    @c_2("email")
    EMAIL("email"),

    @c_2("twitter")
    TWITTER("twitter"),

    @c_2("facebook")
    FACEBOOK("facebook"),

    @c_2("phone")
    PHONE("phone"),

    @c_2("instagram")
    INSTAGRAM("instagram"),

    @c_2("google")
    GOOGLE("google"),

    @c_2("odnoklassniki")
    ODNOKLASSNIKI("odnoklassniki")
}
