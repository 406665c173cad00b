/*
 * Ban reasons coded 0 to 4; Gson matches them by serialized name, so JSON 3 becomes
 * STRONG_LANGUAGE.
 */
package com.vk.internal.api.groups.dto

import com.google.gson.annotations.SerializedName

enum class GroupsBanInfoReason(private val value: Int) {
    @SerializedName("0")
    OTHER(0),
    @SerializedName("1")
    SPAM(1),
    @SerializedName("2")
    VERBAL_ABUSE(2),
    @SerializedName("3")
    STRONG_LANGUAGE(3),
    @SerializedName("4")
    FLOOD(4)
}
