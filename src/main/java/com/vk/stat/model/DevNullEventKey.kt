package com.vk.stat.model

/**
 * The kinds of technical measurement sent as dev-null stat events.
 */
enum class DevNullEventKey(val key: String) {
    JPEG_IMAGE_ENCODER("jpeg_image_encoder")
}
