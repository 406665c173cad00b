package com.vk.api.generated.serverEffects.dto

import com.google.gson.annotations.SerializedName

/** A video the effect server generates from an original for one model: its status and, once ready, its address. */
data class ServerEffectsGeneratedVideoInfoDto(
    @SerializedName("id") val id: Long,
    @SerializedName("model") val model: ServerEffectsModelDto,
    @SerializedName("status") val status: StatusDto?,
    @SerializedName("ready_time") val readyTime: Long?,
    @SerializedName("url") val url: String?,
) {
    enum class StatusDto {
        @SerializedName("processing") PROCESSING,
        @SerializedName("ready_for_preview") READY_FOR_PREVIEW,
        @SerializedName("original_validation_failed") ORIGINAL_VALIDATION_FAILED,
        @SerializedName("error") ERROR,
    }
}

/** A model of the effect server, by its name. */
data class ServerEffectsModelDto(@SerializedName("name") val name: String)
