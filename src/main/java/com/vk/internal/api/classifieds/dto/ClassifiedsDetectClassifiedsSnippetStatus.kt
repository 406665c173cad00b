/*
 * Enum of snippet states that Gson maps to and from the lowercase strings in each @SerializedName;
 * value repeats that text.
 */
package com.vk.internal.api.classifieds.dto

import com.google.gson.annotations.SerializedName

enum class ClassifiedsDetectClassifiedsSnippetStatus(val value: String) {
    /**
     * Gson turns an unmatched incoming string into null, not UNKNOWN.
     */
    @SerializedName("unknown")
    UNKNOWN("unknown"),

    @SerializedName("snipped_attached")
    SNIPPED_ATTACHED("snipped_attached"),

    @SerializedName("snipped_user_deleted")
    SNIPPED_USER_DELETED("snipped_user_deleted"),

    @SerializedName("snipped_auto_deleted")
    SNIPPED_AUTO_DELETED("snipped_auto_deleted");
}
