/*
 * Lists the button styles that Gson maps from the JSON strings in each annotation.
 */
package com.vk.superapp.api.generated.base.dto

import com.google.gson.annotations.SerializedName

// LINK_BUTTON_STYLE_DESC: Button display style
enum class BaseLinkButtonStyle(private val value: String) {
    @SerializedName("primary")
    PRIMARY("primary"),

    @SerializedName("secondary")
    SECONDARY("secondary")
}
