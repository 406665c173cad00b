package com.vk.internal.api.stories.dto

import ik.c_2

/**
 * Every field is nullable with a null default, so an invite can be built with no fields at all.
 */
data class StoriesStoryBirthdayInvite(
    @c_2("label")
    val label: String? = null,
    @c_2("button_type")
    val buttonType: ButtonType? = null,
    @c_2("background_url")
    val backgroundUrl: String? = null,
    @c_2("background_main_color")
    val backgroundMainColor: String? = null,
    @c_2("with_avatar")
    val withAvatar: Boolean? = null,
) {
    enum class ButtonType(val value: String) {
        @c_2("create_wish")
        CREATE_WISH("create_wish"),

        @c_2("invite_friends")
        INVITE_FRIENDS("invite_friends")
    }
}
