package com.vk.internal.api.classifieds.dto

import json.JsonName

enum class ClassifiedsSimpleCreateProductMlResponse(val value: String) {
    @JsonName("none")
    NONE("none"),

    @JsonName("model")
    MODEL("model"),

    @JsonName("name")
    NAME("name");
}
