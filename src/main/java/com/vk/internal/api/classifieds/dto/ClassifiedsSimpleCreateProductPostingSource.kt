/*
 * Two posting sources; Gson uses each @SerializedName string, and value repeats that text.
 */
package com.vk.internal.api.classifieds.dto

import com.google.gson.annotations.SerializedName

enum class ClassifiedsSimpleCreateProductPostingSource(val value: String) {
    @SerializedName("community_action")
    COMMUNITY_ACTION("community_action"),

    @SerializedName("wall")
    WALL("wall");
}
