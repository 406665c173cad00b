package com.vk.core.files

/** The device's public folder a file is saved to, by the kind of media it holds. */
enum class ExternalDirType(val mimeType: String) {
    IMAGES("image/jpeg"),
    VIDEOS("video/mp4")
}
