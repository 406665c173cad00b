package videoapi

import com.vk.api.base.ApiRequest
import com.vk.core.common.VkPaginationList
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * A page of videos: "video.get" (owner_id, offset, count; extended for the owners' names, live for
 * the owner's live streams too). Without an owner the API answers the signed-in user's videos.
 */
class VideoGetRequest private constructor(private val offset: Int) : ApiRequest<VkPaginationList<VideoFile>>("video.get") {

    constructor(ownerId: UserId, offset: Int, count: Int, extended: Boolean, withLive: Boolean) : this(offset, count) {
        param("owner_id", ownerId.value)
        if (extended) param("extended", 1)
        if (withLive) param("live", 1)
    }

    constructor(offset: Int, count: Int) : this(offset) {
        param("offset", offset)
        param("count", count)
    }

    override fun parse(json: JSONObject): VkPaginationList<VideoFile> {
        val response = json.getJSONObject("response")
        val total = response.optInt("count")
        val array = response.optJSONArray("items")
        val items = ArrayList<VideoFile>()
        for (i in 0 until (array?.length() ?: 0)) {
            items.add(VideoFile(array!!.getJSONObject(i)))
        }
        return VkPaginationList(items, total, offset + items.size < total)
    }
}
