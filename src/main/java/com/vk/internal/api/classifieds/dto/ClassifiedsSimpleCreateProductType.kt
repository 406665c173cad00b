/*
 * Product types post and form, serialized by Gson as those exact strings.
 */
package com.vk.internal.api.classifieds.dto

import com.google.gson.annotations.SerializedName

enum class ClassifiedsSimpleCreateProductType(val value: String) {
    @SerializedName("post")
    POST("post"),

    @SerializedName("form")
    FORM("form");
}
