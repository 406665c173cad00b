/*
 * Maps the five product status strings from JSON, from "active" to "archived", to enum constants
 * via SerializedName.
 */
package com.vk.internal.api.base.dto

import com.google.gson.annotations.SerializedName

enum class BaseLinkProductStatus(
     private val value: String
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
    ARCHIVED("archived");
}
