/*
 * Holds the advertising parameters attached to an audio track as a Gson-mapped data class, in
 * which contentId is the only property without a null default.
 */
package com.vk.internal.api.audio.dto

import com.google.gson.annotations.SerializedName

public data class AudioAds(
    @SerializedName(value = "content_id")
    val contentId: String,
    @SerializedName(value = "duration")
    val duration: String? = null,
    @SerializedName(value = "preview")
    val preview: String? = null,
    @SerializedName(value = "account_age_type")
    val accountAgeType: AccountAgeType? = null,
    @SerializedName(value = "puid1")
    val puid1: String? = null,
    @SerializedName(value = "puid22")
    val puid22: String? = null,
    @SerializedName(value = "vk_id")
    val vkId: String? = null,
    @SerializedName(value = "ver")
    val ver: String? = null,
    @SerializedName(value = "_SITEID")
    val SITEID: String? = null,
) {
    public enum class AccountAgeType(private val `value`: String) {
        @SerializedName(value = "0")
        WRONG("0"),

        @SerializedName(value = "1")
        ONE__YEAR("1"),

        @SerializedName(value = "2")
        TWO__YEAR("2"),

        @SerializedName(value = "3")
        THREE__AND_MORE_YEARS("3"),
    }
}
