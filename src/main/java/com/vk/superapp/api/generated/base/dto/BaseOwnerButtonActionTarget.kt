/*
 * Lists the button action targets that Gson maps to and from the JSON strings in each annotation.
 */
package com.vk.superapp.api.generated.base.dto

import com.google.gson.annotations.SerializedName

// OWNER_BUTTON_ACTION_TARGET_DESC: Button action target
enum class BaseOwnerButtonActionTarget(private val value: String) {
    @SerializedName("internal")
    INTERNAL("internal"),

    /**
     * Matched only on the full string, apart from INTERNAL.
     */
    @SerializedName("internal_hidden")
    INTERNAL_HIDDEN("internal_hidden"),

    @SerializedName("external")
    EXTERNAL("external"),

    @SerializedName("authorize")
    AUTHORIZE("authorize")
}
