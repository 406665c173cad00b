/*
 * Maps the JSON result strings "ok" and "error" to the two constants.
 */
package com.vk.internal.api.base.dto

import com.google.gson.annotations.SerializedName

enum class BaseResultType(
     private val value: String
) {
    @SerializedName("ok")
    OK("ok"),
    @SerializedName("error")
    ERROR("error");
}
