/*
 * Lists the three horizontal alignments a widget element can take, read from JSON through each
 * constant's @SerializedName.
 */
package com.vk.internal.api.widgetsKit.dto

import com.google.gson.annotations.SerializedName

enum class WidgetsKitAlign(private val value: String) {
    @SerializedName("left")
    LEFT("left"),

    @SerializedName("center")
    CENTER("center"),

    @SerializedName("right")
    RIGHT("right");
}
