package com.vk.upload.impl.tasks

import android.net.Uri
import com.vk.api.base.ApiRequest
import com.vk.dto.common.clips.ClipsDeepfakeUploadResult
import com.vk.upload.base.UploadJob
import org.json.JSONObject

/**
 * Uploads the original clip of a deepfake for [model]: the effect server hands out the upload
 * address, the file goes there, and the server answers the original video's id.
 */
class ClipsDeepfakeUploadTask(fileUri: String, private val model: String) : UploadJob(Uri.parse(fileUri).path.orEmpty()) {

    override fun getUploadMethod(): String = "serverEffects.getUploadUrl"

    @Throws(Exception::class)
    override fun requestUploadServer(): String? =
        ApiRequest<JSONObject>(getUploadMethod()).param("model", model).executeSync()
            .getJSONObject("response").optString("upload_url")

    override fun parseResponse(jsonUploadResponse: JSONObject): Any? =
        ClipsDeepfakeUploadResult(jsonUploadResponse.getLong("original_video_id"))
}
