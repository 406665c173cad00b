package com.vk.superapp.api.generated.base.dto

import com.google.gson.annotations.SerializedName

// PROPERTY_EXISTS_DESC: If available it is 1
enum class BasePropertyExists(private val value: Int) {
    /**
     * Only the value 1 exists, so absence of the property must be represented by null.
     */
    @SerializedName("1") PROPERTY_EXISTS(1)
}
