package com.vk.api.video

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * video.save: makes the video entry of a file to upload and answers where to upload it. A
 * negative owner saves to that group's videos; the target says where the video goes once it is
 * uploaded (a message's video is private, a wall's one is posted).
 */
class VideoSave(
    name: String?,
    description: String?,
    target: Target,
    ownerId: UserId,
    albumIds: List<Int> = emptyList(),
    privacyView: String = "",
    privacyComment: String = ""
) : ApiRequest<VideoSave.Result>("video.save") {

    init {
        param("name", name)
        param("description", description)
        if (ownerId.value < 0) {
            param("group_id", -ownerId.value)
        }
        if (target == Target.WALL) {
            param("wallpost", 1)
        }
        if (target == Target.MESSAGES) {
            param("is_private", 1)
        }
        if (albumIds.isNotEmpty()) {
            param("album_id", albumIds.first())
        }
        if (privacyView.isNotEmpty()) {
            param("privacy_view", privacyView)
        }
        if (privacyComment.isNotEmpty()) {
            param("privacy_comment", privacyComment)
        }
    }

    override fun parseResponse(r: JSONObject): Result {
        val o = r.getJSONObject("response")
        return Result(o.optString("upload_url"), UserId(o.optLong("owner_id")), o.optInt("video_id"))
    }

    class Result(val uploadUrl: String, val ownerId: UserId, val videoId: Int)

    /** Where an uploaded video goes. The value is what an upload keeps when it is saved. */
    enum class Target(private val value: String) {
        VIDEO("video"),
        WALL("wall"),
        MESSAGES("messages");

        fun toValue(): String = value

        companion object {
            /** An unknown value is a plain video. */
            @JvmStatic
            fun fromValue(value: String): Target = values().firstOrNull { it.value == value } ?: VIDEO
        }
    }
}
