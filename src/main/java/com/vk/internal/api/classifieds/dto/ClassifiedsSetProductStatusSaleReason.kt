package com.vk.internal.api.classifieds.dto

import json.JsonName

enum class ClassifiedsSetProductStatusSaleReason(val value: Int) {
    @JsonName("1")
    FOUND_AT_YOULA(1),

    @JsonName("2")
    FOUND_OTHER(2),

    @JsonName("3")
    OTHER_REASON(3);
}
