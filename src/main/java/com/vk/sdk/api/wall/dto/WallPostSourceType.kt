package com.vk.sdk.api.wall.dto

import json.JsonKey

/**
 * Each constant is matched by its JsonKey string, so renaming a constant alone does not change the
 * accepted values.
 */
enum class WallPostSourceType(private val value: String) {
    @JsonKey("vk")
    VK("vk"),
    @JsonKey("widget")
    WIDGET("widget"),
    @JsonKey("api")
    API("api"),
    @JsonKey("rss")
    RSS("rss"),
    @JsonKey("sms")
    SMS("sms"),
    @JsonKey("mvk")
    MVK("mvk"),
}
