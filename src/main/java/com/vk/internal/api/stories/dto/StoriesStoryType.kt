/*
 * Gson reads the API's story type strings into these constants by their SerializedName; value
 * keeps the same string.
 */
package com.vk.internal.api.stories.dto

import com.google.gson.annotations.SerializedName

enum class StoriesStoryType(val value: String) {
    @SerializedName("photo")
    PHOTO("photo"),
    @SerializedName("video")
    VIDEO("video"),
    @SerializedName("live_active")
    LIVE_ACTIVE("live_active"),
    @SerializedName("live_finished")
    LIVE_FINISHED("live_finished"),
    @SerializedName("birthday_invite")
    BIRTHDAY_INVITE("birthday_invite");
}
