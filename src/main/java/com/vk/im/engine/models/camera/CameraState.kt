package com.vk.im.engine.models.camera

/**
 * What the messenger's camera last captured and sent: a story, a photo or a video.
 */
enum class CameraState {
    STORY,
    PHOTO,
    VIDEO
}
