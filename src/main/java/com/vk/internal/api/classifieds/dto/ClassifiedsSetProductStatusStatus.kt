package com.vk.internal.api.classifieds.dto

import json.JsonName

enum class ClassifiedsSetProductStatusStatus(val value: String) {
    @JsonName("active")
    ACTIVE("active"),

    @JsonName("archived")
    ARCHIVED("archived"),

    @JsonName("blocked")
    BLOCKED("blocked"),

    @JsonName("deleted")
    DELETED("deleted"),

    @JsonName("sold")
    SOLD("sold");
}
