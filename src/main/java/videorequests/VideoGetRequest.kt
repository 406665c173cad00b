/*
 * Requests one video by its id string and parses the first item of the answer.
 */
package videorequests

import com.vk.api.base.ApiRequest
import com.vk.dto.common.VideoFile
import org.json.JSONObject

/** "video.get" of one video by its "owner_video" id. */
class VideoGetRequest(videoId: String) : ApiRequest<VideoFile>("video.get") {
    init {
        param("videos", videoId)
    }

    override fun parseResponse(r: JSONObject): VideoFile {
        // An answer without items, or with an empty list, throws instead of returning a video.
        val item = r.getJSONObject("response").optJSONArray("items")?.optJSONObject(0)
            ?: throw IllegalStateException("No video $this")
        return VideoFile(item)
    }
}
