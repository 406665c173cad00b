package com.vk.api.video

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * video.add: adds the owner's video to the signed-in user's videos; the answer is 1 when it was
 * added. [referrer] and [source] tell where the user added it from.
 */
class VideoAddRequest @JvmOverloads constructor(ownerId: UserId, videoId: Int, referrer: String? = null, source: String? = null) : ApiRequest<Int>("video.add") {
    init {
        param("owner_id", ownerId.value)
        param("video_id", videoId)
        param("ref", referrer)
        param("source", source)
    }

    fun withAccessKey(accessKey: String?): VideoAddRequest {
        param("access_key", accessKey)
        return this
    }

    override fun parseResponse(r: JSONObject): Int = r.optInt("response")
}
