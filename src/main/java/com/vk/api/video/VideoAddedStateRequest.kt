package com.vk.api.video

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * video.getAlbumsByVideo: whether the owner's video stands in the videos of [targetId]; the API
 * lists the target's albums that hold it, and an empty list means it is not added.
 */
class VideoAddedStateRequest(targetId: Int, ownerId: UserId, videoId: Int) : ApiRequest<Boolean>("video.getAlbumsByVideo") {
    init {
        param("target_id", targetId)
        param("owner_id", ownerId.value)
        param("video_id", videoId)
    }

    override fun parseResponse(r: JSONObject): Boolean = (r.optJSONArray("response")?.length() ?: 0) > 0
}
