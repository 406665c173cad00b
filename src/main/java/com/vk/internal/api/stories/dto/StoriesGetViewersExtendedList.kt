/*
 * Maps the JSON strings "all", "liked" and "viewed" to constants through Gson, and each value
 * repeats its constant's string.
 */
package com.vk.internal.api.stories.dto

import com.google.gson.annotations.SerializedName

enum class StoriesGetViewersExtendedList(val value: String) {
    @SerializedName("all")
    ALL("all"),

    @SerializedName("liked")
    LIKED("liked"),

    @SerializedName("viewed")
    VIEWED("viewed")
}
