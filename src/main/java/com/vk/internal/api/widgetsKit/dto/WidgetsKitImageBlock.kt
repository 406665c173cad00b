/*
 * Describes an inline block of images with an optional tap action and an optional display style.
 */
package com.vk.internal.api.widgetsKit.dto

import com.google.gson.annotations.SerializedName

/**
 * items is a List<Any>, so Gson fills it with generic values. action is a WidgetsKitAction, so it
 * is decoded by whatever adapter Gson has for that sealed type.
 */
data class WidgetsKitImageBlock(
    @SerializedName("type")
    var type: Type,
    @SerializedName("items")
    var items: List<Any>,
    @SerializedName("action")
    var action: WidgetsKitAction?,
    @SerializedName("style")
    var style: WidgetsKitImageStyle?
) {
    enum class Type(private val value: String) {
        @SerializedName("inline")
        INLINE("inline");
    }
}
