/*
 * Describes how an image is framed: a required shape type and an optional vertical alignment,
 * which may be null.
 */
package com.vk.internal.api.widgetsKit.dto

import com.google.gson.annotations.SerializedName

data class WidgetsKitImageStyle(
    @SerializedName("type")
    var type: Type,
    @SerializedName("vertical_align")
    var verticalAlign: WidgetsKitVerticalAlign?
) {
    enum class Type(private val value: String) {
        @SerializedName("app")
        APP("app"),

        @SerializedName("square")
        SQUARE("square"),

        @SerializedName("circle")
        CIRCLE("circle"),

        @SerializedName("poster")
        POSTER("poster"),

        @SerializedName("tv")
        TV("tv");
    }
}
