/*
 * Marks a property as present when Gson reads the JSON value 1; it has only this one constant.
 */
package com.vk.internal.api.base.dto

import com.google.gson.annotations.SerializedName

enum class BasePropertyExists(
     private val value: Int
) {
    @SerializedName("1")
    PROPERTY_EXISTS(1);
}
