package com.vk.libvideo.upload.api

import com.vk.dto.common.id.UserId

/**
 * What the video screens show of one upload: its file, size, the page of the uploaded video and
 * how it ended.
 */
data class VideoUpload(
    val id: Int,
    val fileName: String,
    val ownerId: UserId,
    val fileSize: Long,
    val resultUrl: String,
    val isFailed: Boolean,
    val isCancelled: Boolean,
    val isDone: Boolean
)
