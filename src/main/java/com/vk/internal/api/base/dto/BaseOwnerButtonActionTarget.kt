/*
 * Maps the four action target strings from JSON to constants, keeping each string in the public
 * value field.
 */
package com.vk.internal.api.base.dto

import com.google.gson.annotations.SerializedName

enum class BaseOwnerButtonActionTarget(
     val value: String
) {
    @SerializedName("internal")
    INTERNAL("internal"),
    @SerializedName("internal_hidden")
    INTERNAL_HIDDEN("internal_hidden"),
    @SerializedName("external")
    EXTERNAL("external"),
    @SerializedName("authorize")
    AUTHORIZE("authorize");
}
