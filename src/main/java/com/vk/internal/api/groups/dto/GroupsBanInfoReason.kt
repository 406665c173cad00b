package com.vk.internal.api.groups.dto

import ik.c_2

/**
 * Reasons are serialized as numeric strings 0 to 4; OTHER is 0.
 */
enum class GroupsBanInfoReason(private val value: Int) {
    @c_2("0")
    OTHER(0),
    @c_2("1")
    SPAM(1),
    @c_2("2")
    VERBAL_ABUSE(2),
    @c_2("3")
    STRONG_LANGUAGE(3),
    @c_2("4")
    FLOOD(4)
}
