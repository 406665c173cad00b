package com.vk.dto.common.clips

import com.vk.core.serialize.JsonSerializable
import com.vk.core.serialize.Serializer
import com.vk.core.extensions.optLongOrNull
import com.vk.core.extensions.optStringOrNull
import com.vk.dto.common.data.JsonModelParser
import org.json.JSONObject
import xsna.buildJsonObject

/**
 * How far the making of a deepfake clip has come: the model it is made with, the ids of the
 * uploaded original and of the generated video once the server has them.
 */
data class DeepfakeLoadingState(
    val model: String?,
    val status: Status = Status.CREATED,
    val originalVideoId: Long? = null,
    val generatedVideoId: Long? = null
) : Serializer.StreamParcelableAdapter(), JsonSerializable {

    enum class Status {
        CREATED,
        UPLOADED
    }

    override fun toJSONObject() = buildJsonObject {
        putValue("model", model)
        putValue("status", status.name)
        putNumber("original_video_id", originalVideoId)
        putNumber("generated_video_id", generatedVideoId)
    }

    override fun serializeTo(s: Serializer) {
        s.writeString(model)
        s.writeString(status.name)
        s.writeNullableLong(originalVideoId)
        s.writeNullableLong(generatedVideoId)
    }

    companion object {

        /** An unknown status reads as CREATED, so the making starts over. */
        private fun statusOf(name: String?) = Status.values().firstOrNull { it.name == name } ?: Status.CREATED

        @JvmField
        val JSON_PARSER = object : JsonModelParser<DeepfakeLoadingState>() {
            override fun parse(json: JSONObject) = DeepfakeLoadingState(
                model = json.optStringOrNull("model"),
                status = statusOf(json.optStringOrNull("status")),
                originalVideoId = json.optLongOrNull("original_video_id"),
                generatedVideoId = json.optLongOrNull("generated_video_id")
            )
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<DeepfakeLoadingState> {
            override fun createFromSerializer(s: Serializer) = DeepfakeLoadingState(
                s.readString(),
                statusOf(s.readString()),
                s.readNullableLong(),
                s.readNullableLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<DeepfakeLoadingState>(size)
        }
    }
}
