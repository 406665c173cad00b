/*
 * Gson reads the API's app type string into these constants through each SerializedName; value
 * repeats the same string, so the wire form is at hand without Gson.
 */
package com.vk.internal.api.apps.dto

import com.google.gson.annotations.SerializedName

enum class AppsAppType(val value: String) {
    @SerializedName("app")
    APP("app"),
    @SerializedName("game")
    GAME("game"),
    @SerializedName("site")
    SITE("site"),
    @SerializedName("standalone")
    STANDALONE("standalone"),
    @SerializedName("vk_app")
    VK_APP("vk_app"),
    @SerializedName("community_app")
    COMMUNITY_APP("community_app"),
    @SerializedName("html5_game")
    HTML5_GAME("html5_game"),
    @SerializedName("mini_app")
    MINI_APP("mini_app");
}
