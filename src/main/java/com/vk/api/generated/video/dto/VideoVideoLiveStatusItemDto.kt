package com.vk.api.generated.video.dto

import com.google.gson.annotations.SerializedName

/** The status of a live stream in video.getLiveStatus's answer. */
enum class VideoLiveStatusDto(val value: String) {
    @SerializedName("waiting") WAITING("waiting"),
    @SerializedName("started") STARTED("started"),
    @SerializedName("finished") FINISHED("finished"),
    @SerializedName("failed") FAILED("failed"),
    @SerializedName("upcoming") UPCOMING("upcoming"),
    @SerializedName("deleted") DELETED("deleted");

    companion object {
        fun of(value: String?): VideoLiveStatusDto? = values().firstOrNull { it.value == value }
    }
}

/** A live stream's status, by the stream's video id. */
data class VideoVideoLiveStatusItemDto(
    @SerializedName("id") val id: Int,
    @SerializedName("status") val status: VideoLiveStatusDto?,
)
