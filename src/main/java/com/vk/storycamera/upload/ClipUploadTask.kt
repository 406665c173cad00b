package com.vk.storycamera.upload

import com.vk.dto.camera.CameraVideoEncoderParameters
import com.vk.dto.common.id.UserId
import java.util.concurrent.atomic.AtomicInteger

/**
 * The upload of one clip, known by its key: what it encodes, the upload token it resumes with and the
 * owner it uploads for. Each task gets its own id, which the store finds it by.
 */
class ClipUploadTask(
    val key: String,
    val params: CameraVideoEncoderParameters?,
    val token: String?,
) {
    private val id = ids.incrementAndGet()

    var owner: UserId? = null
        private set

    fun taskId(): Int = id

    fun updateOwner(owner: UserId) {
        this.owner = owner
    }

    private companion object {
        val ids = AtomicInteger()
    }
}
