package com.vk.internal.api.classifieds.dto

import json.JsonName

enum class ClassifiedsDetectClassifiedsSnippetStatus(val value: String) {
    @JsonName("unknown")
    UNKNOWN("unknown"),

    @JsonName("snipped_attached")
    SNIPPED_ATTACHED("snipped_attached"),

    @JsonName("snipped_user_deleted")
    SNIPPED_USER_DELETED("snipped_user_deleted"),

    @JsonName("snipped_auto_deleted")
    SNIPPED_AUTO_DELETED("snipped_auto_deleted");
}
