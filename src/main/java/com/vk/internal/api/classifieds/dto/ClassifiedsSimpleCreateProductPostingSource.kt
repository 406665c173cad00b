package com.vk.internal.api.classifieds.dto

import json.JsonName

enum class ClassifiedsSimpleCreateProductPostingSource(val value: String) {
    @JsonName("community_action")
    COMMUNITY_ACTION("community_action"),

    @JsonName("wall")
    WALL("wall");
}
