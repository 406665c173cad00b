package com.vk.api.generated.apps.dto

import com.google.gson.annotations.SerializedName

/** The header of a block of the mini apps catalog, as the apps API sends it. */
data class AppsMiniappsCatalogItemHeaderDto(
    @SerializedName("title")
    val title: String,
)
