/*
 * Lists the post source kinds, each with its wire string; Gson maps JSON values to constants
 * through the matching @SerializedName.
 */
package com.vk.sdk.api.wall.dto

import com.google.gson.annotations.SerializedName

enum class WallPostSourceType(private val value: String) {
    @SerializedName("vk")
    VK("vk"),
    @SerializedName("widget")
    WIDGET("widget"),
    @SerializedName("api")
    API("api"),
    @SerializedName("rss")
    RSS("rss"),
    @SerializedName("sms")
    SMS("sms"),
    @SerializedName("mvk")
    MVK("mvk"),
}
