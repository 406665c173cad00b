/*
 * Maps the JSON button style strings "primary" and "secondary" to enum constants via Gson's
 * SerializedName.
 */
package com.vk.internal.api.base.dto

import com.google.gson.annotations.SerializedName

enum class BaseLinkButtonStyle(
     private val value: String
) {
    @SerializedName("primary")
    PRIMARY("primary"),
    @SerializedName("secondary")
    SECONDARY("secondary");
}
