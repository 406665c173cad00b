package com.vk.api.generated.base.dto

import com.google.gson.annotations.SerializedName

/**
 * The status of a product a link or a classified shows; value and SerializedName hold the same string.
 */
enum class BaseLinkProductStatusDto(
    val value: String,
) {
    @SerializedName("active")
    ACTIVE("active"),
    @SerializedName("blocked")
    BLOCKED("blocked"),
    @SerializedName("sold")
    SOLD("sold"),
    @SerializedName("deleted")
    DELETED("deleted"),
    @SerializedName("archived")
    ARCHIVED("archived"),
    ;

    companion object {
        fun of(value: String?): BaseLinkProductStatusDto? = values().firstOrNull { it.value == value }
    }
}
