/*
 * Records which generated video and model a clip fragment refers to, plus an optional loading
 * state, and carries it through JSON and the Serializer stream. Every field may be null. The JSON
 * constructor and JSON_PARSER read input, and toJSONObject writes it back. serializeTo and CREATOR
 * form the binary round trip, with reads matching writes field for field.
 */
package com.vk.dto.common.clips

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonModelParser
import org.json.JSONObject
import com.vk.core.serialize.JsonSerializable
import xsna.buildJsonObject
import com.vk.core.extensions.optStringOrNull

data class DeepfakeInfo(
    val referencedGeneratedVideoId: Long? = null,
    val referencedModel: String? = null,
    val loadingState: DeepfakeLoadingState? = null
) : Serializer.StreamParcelable, JsonSerializable {

    /**
     * optLong yields 0 rather than null when the key is absent, so a JSON-parsed object never has
     * a null id; isApplied treats that 0 the same as null.
     */
    constructor(json: JSONObject) : this(
        referencedGeneratedVideoId = json.optLong("referenced_generated_video_id"),
        referencedModel = json.optStringOrNull("referenced_model"),
        loadingState = JsonModelParser.parseObject(json, "loading_state", DeepfakeLoadingState.JSON_PARSER)
    )

    override fun toJSONObject() = buildJsonObject {
        putNumber("referenced_generated_video_id", referencedGeneratedVideoId)
        putValue("referenced_model", referencedModel)
        putObject("loading_state", loadingState)
    }

    companion object {

        @JvmField
        val JSON_PARSER = object : JsonModelParser<DeepfakeInfo>() {
            override fun parse(json: JSONObject) = DeepfakeInfo(json)
        }

        @JvmField
        val CREATOR: Serializer.Creator<DeepfakeInfo> = object : Serializer.Creator<DeepfakeInfo> {

            // Reads in the order serializeTo writes: the nullable long, then the string, then the
            // loading-state parcelable. Any other order would shift every later field and misread
            // the stream.
            override fun createFromSerializer(serializer: Serializer): DeepfakeInfo {
                val referencedGeneratedVideoId = serializer.readNullableLong()
                val referencedModel = serializer.readString()
                return DeepfakeInfo(
                    referencedGeneratedVideoId = referencedGeneratedVideoId,
                    referencedModel = referencedModel,
                    loadingState = serializer.readStreamParcelable(DeepfakeLoadingState::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<DeepfakeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /** Whether the fragment is already the generated video of the effect. */
    val isApplied: Boolean
        get() = referencedGeneratedVideoId != null && referencedGeneratedVideoId != 0L

    override fun serializeTo(serializer: Serializer) = with(serializer) {
        writeNullableLong(referencedGeneratedVideoId)
        writeString(referencedModel)
        writeStreamParcelable(loadingState)
    }
}
