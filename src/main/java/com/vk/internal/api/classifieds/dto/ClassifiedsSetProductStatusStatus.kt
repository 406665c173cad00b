/*
 * Product statuses that Gson writes as their @SerializedName strings; value holds the same text,
 * and reordering constants changes ordinal only.
 */
package com.vk.internal.api.classifieds.dto

import com.google.gson.annotations.SerializedName

enum class ClassifiedsSetProductStatusStatus(val value: String) {
    @SerializedName("active")
    ACTIVE("active"),

    @SerializedName("archived")
    ARCHIVED("archived"),

    @SerializedName("blocked")
    BLOCKED("blocked"),

    @SerializedName("deleted")
    DELETED("deleted"),

    @SerializedName("sold")
    SOLD("sold");
}
