/*
 * Sort orders for search results; Gson reads and writes each as its @SerializedName string, and
 * value holds the same text for direct use.
 */
package com.vk.internal.api.classifieds.dto

import com.google.gson.annotations.SerializedName

enum class ClassifiedsGetSearchResultsSorting(val value: String) {
    @SerializedName("date_created")
    DATE_CREATED("date_created"),

    @SerializedName("date_published")
    DATE_PUBLISHED("date_published"),

    @SerializedName("default")
    DEFAULT("default"),

    @SerializedName("distance")
    DISTANCE("distance"),

    @SerializedName("price")
    PRICE("price"),

    @SerializedName("price_orig")
    PRICE_ORIG("price_orig");
}
