/*
 * Represents a success reply that Gson reads from the JSON value 1, exposing that number through
 * value.
 */
package com.vk.internal.api.base.dto

import com.google.gson.annotations.SerializedName

enum class BaseOkResponse(
     val value: Int
) {
    @SerializedName("1")
    OK(1);
}
