package com.vk.internal.api.groups.dto

import com.google.gson.annotations.SerializedName

/**
 * Age limits setting in the community.
 *
 * @param value must be in range: 1..3
 */
enum class GroupsGroupFullAgeLimits(private val value: Int) {
    /**
     * NO is 1, not 0, matching the stated 1..3 range.
     */
    @SerializedName("1")
    NO(1),

    @SerializedName("2")
    OVER_16(2),

    @SerializedName("3")
    OVER_18(3);
}
