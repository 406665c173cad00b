/*
 * Pairs a preview's format with its data string; both are required, non-null and private.
 */
package com.vk.superapp.api.generated.photos.dto

import com.google.gson.annotations.SerializedName

data class PhotosPhotoEmbeddedPreview(
    @SerializedName("format")
    private var format: Format,
    @SerializedName("data")
    private var data: String
) {


/**
 * Format codes webp and jpeg that Gson reads from the format field.
 */
enum class Format(private val value: String) {
        /**
         * format name — webp
         */
        @SerializedName("webp")
        WEBP("webp"),

        /**
         * format name — jpeg
         */
        @SerializedName("jpeg")
        JPEG("jpeg");

    }
}
