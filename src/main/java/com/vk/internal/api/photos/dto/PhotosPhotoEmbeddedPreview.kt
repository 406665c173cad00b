/*
 * Holds a small embedded image preview read by Gson: the format tag and the data string, compared
 * by value.
 */
package com.vk.internal.api.photos.dto

import com.google.gson.annotations.SerializedName

class PhotosPhotoEmbeddedPreview {

    /**
     * Data format
     */
    @SerializedName("format")
    private lateinit var format: Format

    @SerializedName("data")
    private lateinit var `data`: String

    /**
     * Data format
     */
    enum class Format(private val value: String) {
        @SerializedName("webp")
        WEBP("webp"),
        @SerializedName("jpeg")
        JPEG("jpeg"),

    }

    /**
     * equals, hashCode and toString all read both lateinit fields, so each throws on an instance
     * whose fields were never filled.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotosPhotoEmbeddedPreview) return false

        if (format != other.format) return false
        if (data != other.data) return false

        return true
    }

    /**
     * format contributes an enum identity hash, so the result can differ between runs for equal
     * content.
     */
    override fun hashCode(): Int {
        var result = format.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhotosPhotoEmbeddedPreview(format=$format, data=$data)"
    }
}
