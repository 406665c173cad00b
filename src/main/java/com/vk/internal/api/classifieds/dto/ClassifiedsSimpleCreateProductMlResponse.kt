/*
 * Three response kinds, each matched by Gson to its lowercase string, which value also stores.
 */
package com.vk.internal.api.classifieds.dto

import com.google.gson.annotations.SerializedName

enum class ClassifiedsSimpleCreateProductMlResponse(val value: String) {
    @SerializedName("none")
    NONE("none"),

    @SerializedName("model")
    MODEL("model"),

    @SerializedName("name")
    NAME("name");
}
