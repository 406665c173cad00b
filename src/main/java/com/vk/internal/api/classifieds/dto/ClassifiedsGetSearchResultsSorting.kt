package com.vk.internal.api.classifieds.dto

import json.JsonName

enum class ClassifiedsGetSearchResultsSorting(val value: String) {
    @JsonName("date_created")
    DATE_CREATED("date_created"),

    @JsonName("date_published")
    DATE_PUBLISHED("date_published"),

    @JsonName("default")
    DEFAULT("default"),

    @JsonName("distance")
    DISTANCE("distance"),

    @JsonName("price")
    PRICE("price"),

    @JsonName("price_orig")
    PRICE_ORIG("price_orig");
}
