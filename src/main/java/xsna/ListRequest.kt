package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.VideoFile
import com.vk.dto.common.data.VKList
import org.json.JSONObject

/** A request whose answer's "response" [read] turns into its result. */
open class ListRequest<T>(method: String, private val read: (JSONObject) -> T) : ApiRequest<T>(method) {

    override fun parse(r: JSONObject): T = read(r.getJSONObject("response"))

    companion object {
        /** A page {count, items, next_from}, each item parsed by [item]. */
        fun <I> pageOf(response: JSONObject, item: (JSONObject) -> I): VKList<I> {
            val array = response.optJSONArray("items")
            val list = VKList<I>()
            for (i in 0 until (array?.length() ?: 0)) {
                list.add(item(array!!.getJSONObject(i)))
            }
            list.total = response.optInt("count", list.size)
            list.nextFrom = response.optString("next_from", "")
            return list
        }

        internal fun videos(): ListRequest<VKList<VideoFile>> = ListRequest("video.get") { pageOf(it) { json -> VideoFile(json) } }
    }
}

/** The video section's requests of the old screens. */
object VideoApi {

    /** video.get of an album: count of the owner's videos in [albumId] from [offset]. */
    @JvmStatic
    fun getAlbumVideos(ownerId: com.vk.dto.common.id.UserId, albumId: Int, offset: Int, count: Int): ListRequest<VKList<VideoFile>> {
        val request = ListRequest.videos()
        request.param("owner_id", ownerId.value)
        request.param("album_id", albumId)
        request.param("offset", offset)
        request.param("count", count)
        return request
    }
}

/** video.get of an album named by its string id, paged by the server's [nextFrom] cursor. */
class AlbumVideosRequest(private val albumId: String, private val nextFrom: String, private val count: Int) {

    fun toRequest(): ListRequest<VKList<VideoFile>> {
        val request = ListRequest.videos()
        request.param("album_id", albumId)
        if (nextFrom.isNotEmpty()) {
            request.param("start_from", nextFrom)
        }
        request.param("count", count)
        return request
    }
}
