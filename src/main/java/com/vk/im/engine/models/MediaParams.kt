package com.vk.im.engine.models

/**
 * How media sent in messages is prepared: the longest side of a picture and its JPEG quality.
 */
class MediaParams(val maxSide: Int, val quality: Int) {

    companion object {
        val DEFAULT = MediaParams(1280, 85)
    }
}
