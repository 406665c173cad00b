package com.vk.internal.api.audio.dto

import serialization.JsonName

/**
 * Only contentId is required; every other field defaults to null when the key is absent.
 */
public data class AudioAds(
    @JsonName(value = "content_id")
    val contentId: String,
    @JsonName(value = "duration")
    val duration: String? = null,
    @JsonName(value = "preview")
    val preview: String? = null,
    @JsonName(value = "account_age_type")
    val accountAgeType: AccountAgeType? = null,
    @JsonName(value = "puid1")
    val puid1: String? = null,
    @JsonName(value = "puid22")
    val puid22: String? = null,
    @JsonName(value = "vk_id")
    val vkId: String? = null,
    @JsonName(value = "ver")
    val ver: String? = null,
    @JsonName(value = "_SITEID")
    val SITEID: String? = null,
) {
    /**
     * Wire values are digit strings, not numbers; WRONG is the constant for "0".
     */
    public enum class AccountAgeType(private val `value`: String) {
        @JsonName(value = "0")
        WRONG("0"),

        @JsonName(value = "1")
        ONE__YEAR("1"),

        @JsonName(value = "2")
        TWO__YEAR("2"),

        @JsonName(value = "3")
        THREE__AND_MORE_YEARS("3"),
    }
}
