/*
 * Gson reads the vertical alignment strings top, center and bottom into these; value keeps each
 * string.
 */
package com.vk.internal.api.widgetsKit.dto

import com.google.gson.annotations.SerializedName

enum class WidgetsKitVerticalAlign(val value: String) {
    @SerializedName("top")
    TOP("top"),
    @SerializedName("center")
    CENTER("center"),
    @SerializedName("bottom")
    BOTTOM("bottom");
}
