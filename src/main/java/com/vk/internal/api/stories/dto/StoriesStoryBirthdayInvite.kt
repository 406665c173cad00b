/*
 * Holds a story's birthday invite as Gson reads it. Every property is optional and stays null when
 * its key is absent.
 */
package com.vk.internal.api.stories.dto

import com.google.gson.annotations.SerializedName

data class StoriesStoryBirthdayInvite(
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("button_type")
    val buttonType: ButtonType? = null,
    @SerializedName("background_url")
    val backgroundUrl: String? = null,
    @SerializedName("background_main_color")
    val backgroundMainColor: String? = null,
    @SerializedName("with_avatar")
    val withAvatar: Boolean? = null,
) {
    /**
     * Gson matches button_type against the annotation strings, and value keeps the same text. An
     * unlisted string gives a null buttonType.
     */
    enum class ButtonType(val value: String) {
        @SerializedName("create_wish")
        CREATE_WISH("create_wish"),

        @SerializedName("invite_friends")
        INVITE_FRIENDS("invite_friends")
    }
}
