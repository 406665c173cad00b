/*
 * One image from the API's answers: its address, width and height; id may be absent.
 */
package com.vk.internal.api.base.dto

import com.google.gson.annotations.SerializedName

data class BaseImage(
    @SerializedName("url")
    val url: String,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("id")
    val id: String? = null,
)
