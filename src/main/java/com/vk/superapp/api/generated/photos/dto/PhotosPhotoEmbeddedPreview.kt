package com.vk.superapp.api.generated.photos.dto

import json.JsonName

data class PhotosPhotoEmbeddedPreview(
    @JsonName("format")
    private var format: Format,
    @JsonName("data")
    private var data: String
) {


/**
 * Picks how data is encoded; only webp and jpeg parse, other strings match no constant.
 */
enum class Format(private val value: String) {
        /**
         * format name — webp
         */
        @JsonName("webp")
        WEBP("webp"),

        /**
         * format name — jpeg
         */
        @JsonName("jpeg")
        JPEG("jpeg");

    }
}
