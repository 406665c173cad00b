/*
 * Names the four button styles a widget can use; Gson maps each JSON string to the constant that
 * has the same @SerializedName.
 */
package com.vk.internal.api.widgetsKit.dto

import com.google.gson.annotations.SerializedName

enum class WidgetsKitButtonStyleType(private val value: String) {
    @SerializedName("outline")
    OUTLINE("outline"),

    @SerializedName("tertiary")
    TERTIARY("tertiary"),

    @SerializedName("primary")
    PRIMARY("primary"),

    @SerializedName("secondary")
    SECONDARY("secondary");
}
