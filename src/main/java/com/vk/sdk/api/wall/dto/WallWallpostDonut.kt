package com.vk.sdk.api.wall.dto

import donut.DonutPlaceholder

import com.google.gson.annotations.SerializedName

/**
 * isDonut defaults to false rather than null, so an absent key reads as a post open to everyone.
 */
data class WallWallpostDonut(
    /**
     * Returns if the post is available only for VK Donut subscribers
     */
    @SerializedName("is_donut")
    private var isDonut: Boolean = false,
    /**
     * Paid duration of post
     */
    @SerializedName("paid_duration")
    private var paidDuration: Int? = null,
    /**
     * Placeholder information
     */
    @SerializedName("placeholder")
    private var placeholder: DonutPlaceholder? = null,
    /**
     * Returns if a free copy of the post can be published
     */
    @SerializedName("can_publish_free_copy")
    private var canPublishFreeCopy: Boolean? = null,
    /**
     * Type of edit of post: 'all' or 'duration'
     */
    @SerializedName("edit_mode")
    private var editMode: EditMode? = null,
) {
    /**
     * Type of edit of post: 'all' or 'duration'
     */
    enum class EditMode(private val value: String) {
        /**
         * Renaming must keep the JsonKey text, as parsing matches on it rather than on the
         * constant name.
         */
        @SerializedName("all")
        ALL("all"),
        @SerializedName("duration")
        DURATION("duration");
    }
}
