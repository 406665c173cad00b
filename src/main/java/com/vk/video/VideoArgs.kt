package com.vk.video

import com.vk.dto.common.VideoFile

/** The video a full-screen screen plays and the track code of the list it came from. */
class VideoArgs(private val video: VideoFile, private val trackCode: String?) {
    fun getVideo(): VideoFile = video

    fun getTrackCode(): String? = trackCode
}
