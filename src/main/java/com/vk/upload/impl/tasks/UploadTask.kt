package com.vk.upload.impl.tasks

import com.vk.api.video.VideoSave
import com.vk.dto.common.id.UserId
import com.vk.upload.base.UploadJob
import org.json.JSONObject
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Uploads one video file: video.save makes the video entry and hands out the upload address, the
 * file goes there, and the result is the page of the uploaded video.
 */
class UploadTask(
    fileName: String,
    private val name: String?,
    private val description: String?,
    private val target: VideoSave.Target,
    private val ownerId: UserId,
    val showNotification: Boolean,
    private val albumIds: List<Int>,
    private val privacyView: String,
    private val privacyComment: String
) : UploadJob(fileName) {

    private val uploadId = nextId.incrementAndGet()

    @Volatile
    private var saved: VideoSave.Result? = null

    @Volatile
    private var resultUrl: String? = null

    fun getUploadId(): Int = uploadId

    /** The file's size in bytes; 0 when it is gone. */
    fun getFileSize(): Long = File(filePath).length()

    /** The uploaded video's page, or null until the upload is done. */
    fun getResultUrl(): String? = resultUrl

    override fun getUploadMethod(): String = "video.save"

    @Throws(Exception::class)
    override fun requestUploadServer(): String? {
        val result = VideoSave(name, description, target, ownerId, albumIds, privacyView, privacyComment)
            .toObservable()
            .blockingFirst()
        saved = result
        return result.uploadUrl
    }

    /** The upload server answers the video's id (and its owner); the result is the video's page. */
    override fun parseResponse(jsonUploadResponse: JSONObject): Any? {
        val videoId = jsonUploadResponse.optInt("video_id", saved?.videoId ?: 0)
        val owner = jsonUploadResponse.optLong("owner_id", saved?.ownerId?.value ?: ownerId.value)
        return "https://vk.com/video${owner}_$videoId".also { resultUrl = it }
    }

    private companion object {
        val nextId = AtomicInteger()
    }
}
