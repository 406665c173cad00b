package com.vk.internal.api.friends.dto

import ik.c_2

/**
 * The value string is what gets sent as the order parameter.
 */
enum class FriendsGetOrder(val value: String) {
    @c_2("hints")
    HINTS("hints"),
    @c_2("random")
    RANDOM("random"),
    @c_2("mobile")
    MOBILE("mobile"),
    @c_2("name")
    NAME("name"),
    @c_2("smart")
    SMART("smart")
}
