package com.vk.internal.api.groups.dto

import com.google.gson.annotations.SerializedName

/**
 * Access rights of the user in the community.
 *
 * @param value must be in range: 1..3
 */
enum class GroupsGroupAdminLevel(private val value: Int) {
    /**
     * The annotation string is the wire form, so renaming constants keeps serialization intact,
     * but the string must match value.
     */
    @SerializedName("1")
    MODERATOR(1),

    @SerializedName("2")
    EDITOR(2),

    @SerializedName("3")
    ADMINISTRATOR(3);
}
