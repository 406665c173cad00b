package com.vk.internal.api.groups.dto

import ik.c_2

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
    @c_2("1")
    MODERATOR(1),

    @c_2("2")
    EDITOR(2),

    @c_2("3")
    ADMINISTRATOR(3);
}
