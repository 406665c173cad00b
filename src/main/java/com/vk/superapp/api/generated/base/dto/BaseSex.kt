package com.vk.superapp.api.generated.base.dto

import com.google.gson.annotations.SerializedName

// SEX_DESC: User sex: 0 - not specified, 1 - female, 2 - male
enum class BaseSex(private val value: Int) {
    /**
     * Zero means not specified, not a third sex; compare with UNKNOWN rather than ordinal.
     */
    @SerializedName("0") UNKNOWN(0),
    @SerializedName("1") FEMALE(1),
    @SerializedName("2") MALE(2)
}
