package com.vk.superapp.api.generated.video.dto

import com.google.gson.annotations.SerializedName

/**
 * Button object is the CTA part of the restriction
 *
 * @param action - Action of the button (restriction)
 * @param title - Title of the button (restriction)
 */
data class VideoRestrictionButton(
    @SerializedName("action")
    val action: Action? = null,
    @SerializedName("title")
    val title: String? = null
) {
    /**
     * Only "play" is known; an unknown action string may leave action null, since the field is
     * nullable with a null default.
     */
    enum class Action(private val value: String) {
        @SerializedName("play")
        PLAY("play");
    }
}
