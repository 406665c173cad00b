package com.vk.internal.api.groups.dto

import ik.c_2

/**
 * Age limits setting in the community.
 *
 * @param value must be in range: 1..3
 */
enum class GroupsGroupFullAgeLimits(private val value: Int) {
    /**
     * NO is 1, not 0, matching the stated 1..3 range.
     */
    @c_2("1")
    NO(1),

    @c_2("2")
    OVER_16(2),

    @c_2("3")
    OVER_18(3);
}
