/*
 * Holds a badge's horizontal alignment, which, unlike WidgetsKitAlign, offers only left and right.
 */
package com.vk.internal.api.widgetsKit.dto

import com.google.gson.annotations.SerializedName

data class WidgetsKitBaseBadgeStyle(
    @SerializedName("align")
    var align: Align
) {
    enum class Align(private val value: String) {
        @SerializedName("left")
        LEFT("left"),

        @SerializedName("right")
        RIGHT("right");
    }
}
