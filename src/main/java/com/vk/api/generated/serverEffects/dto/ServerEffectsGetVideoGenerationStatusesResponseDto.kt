/*
 * Holds the Gson-mapped answer to a poll on video generation: the state of the original video, the
 * state of each video generated from it, and how many milliseconds to wait before polling again.
 * Two smaller responses below carry one generated video's id or its info record.
 */
package com.vk.api.generated.serverEffects.dto

import com.google.gson.annotations.SerializedName

/** How far the videos generated from one original have come, and when to ask again (ms). */
data class ServerEffectsGetVideoGenerationStatusesResponseDto(
    @SerializedName("original_video_status") val originalVideoStatus: OriginalVideoStatusDto,
    @SerializedName("generated_videos") val generatedVideos: List<ServerEffectsGeneratedVideoInfoDto>,
    @SerializedName("polling_interval") val pollingInterval: Long,
) {
    enum class OriginalVideoStatusDto {
        @SerializedName("processing") PROCESSING,
        @SerializedName("ok") OK,
        @SerializedName("censored") CENSORED,
        @SerializedName("no_face_detected") NO_FACE_DETECTED,
        @SerializedName("video_is_too_long") VIDEO_IS_TOO_LONG,
        @SerializedName("error") ERROR,
    }
}

data class ServerEffectsRenderVideoPreviewResponseDto(@SerializedName("generated_video_id") val generatedVideoId: Long)

data class ServerEffectsGetGeneratedVideoInfoResponseDto(@SerializedName("video") val video: ServerEffectsGeneratedVideoInfoDto)
