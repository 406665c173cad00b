/*
 * Names the theme colors a widget may reference; JSON is matched against the @SerializedName on
 * each constant, not against the constant's Kotlin name.
 */
package com.vk.internal.api.widgetsKit.dto

import com.google.gson.annotations.SerializedName

enum class WidgetsKitColor(private val value: String) {
    @SerializedName("accent")
    ACCENT("accent"),

    @SerializedName("icon_tertiary")
    ICON_TERTIARY("icon_tertiary"),

    @SerializedName("text_primary")
    TEXT_PRIMARY("text_primary"),

    @SerializedName("text_secondary")
    TEXT_SECONDARY("text_secondary");
}
