package com.vk.internal.api.classifieds.dto

import json.JsonName

enum class ClassifiedsSimpleCreateProductType(val value: String) {
    @JsonName("post")
    POST("post"),

    @JsonName("form")
    FORM("form");
}
