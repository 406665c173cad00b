/*
 * Builds unsent API calls for three server-effects methods. Each call sends its ids as decimal
 * strings. Each call parses the answer with the shared Gson parse below.
 */
package shared

import com.google.gson.Gson
import com.vk.api.generated.serverEffects.dto.ServerEffectsGetGeneratedVideoInfoResponseDto
import com.vk.api.generated.serverEffects.dto.ServerEffectsGetVideoGenerationStatusesResponseDto
import com.vk.api.generated.serverEffects.dto.ServerEffectsRenderVideoPreviewResponseDto
import org.json.JSONObject
import xsna.ApiMethodCall

/** The effect server's methods of the API as calls. */
class ServerEffectsApi {
    fun renderVideoPreview(originalVideoId: Long, model: String): ApiMethodCall<ServerEffectsRenderVideoPreviewResponseDto> =
        ApiMethodCall("serverEffects.renderVideoPreview", mapOf("original_video_id" to originalVideoId.toString(), "model" to model)) { parse(it) }

    fun getVideoGenerationStatuses(originalVideoId: Long): ApiMethodCall<ServerEffectsGetVideoGenerationStatusesResponseDto> =
        ApiMethodCall("serverEffects.getVideoGenerationStatuses", mapOf("original_video_id" to originalVideoId.toString())) { parse(it) }

    fun getGeneratedVideoInfo(generatedVideoId: Long): ApiMethodCall<ServerEffectsGetGeneratedVideoInfoResponseDto> =
        ApiMethodCall("serverEffects.getGeneratedVideoInfo", mapOf("generated_video_id" to generatedVideoId.toString())) { parse(it) }

    /**
     * Takes the "response" object and turns it back into a JSON string so that Gson can map it
     * into T. The function is reified so that T::class.java is known at each call site.
     * getJSONObject throws a JSONException when "response" is missing or is not an object.
     */
    private inline fun <reified T> parse(answer: JSONObject): T =
        Gson().fromJson(answer.getJSONObject("response").toString(), T::class.java)

    companion object {
        // Returns a new instance on each call; the class holds no state.
        @JvmStatic
        fun service(): ServerEffectsApi = ServerEffectsApi()
    }
}
