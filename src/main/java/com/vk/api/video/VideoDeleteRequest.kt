package com.vk.api.video

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * video.delete: removes the owner's video from the videos of [targetId] (the user, or a group when
 * negative); true when the API answers 1.
 */
class VideoDeleteRequest(ownerId: UserId, videoId: Int, targetId: Int) : ApiRequest<Boolean>("video.delete") {
    init {
        param("owner_id", ownerId.value)
        param("video_id", videoId)
        param("target_id", targetId)
    }

    fun withAccessKey(accessKey: String?): VideoDeleteRequest {
        param("access_key", accessKey)
        return this
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
