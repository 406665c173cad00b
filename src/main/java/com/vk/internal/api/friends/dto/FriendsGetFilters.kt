package com.vk.internal.api.friends.dto

import ik.c_2

/**
 * Each constant's value matches its serialized name exactly.
 */
enum class FriendsGetFilters(val value: String) {
    @c_2("adult")
    ADULT("adult"),
    @c_2("no_access")
    NO_ACCESS("no_access"),
    @c_2("blacklists")
    BLACKLISTS("blacklists")
}
