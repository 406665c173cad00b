/*
 * Requests one page of an owner's clips. It parses the answer into the clips, the key for the next
 * page and the total count.
 */
package clipsapi

import com.vk.api.base.ApiRequest
import com.vk.api.clips.PaginationKey
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import org.json.JSONObject

/** One page of the clips of [ownerId] ("shortVideo.get"). */
class ClipsGetRequest(ownerId: UserId, key: PaginationKey, count: Int) : ApiRequest<ClipsResponse>("shortVideo.get") {

    init {
        param("owner_id", ownerId.value)
        param("count", count)
        // start_from is sent only when the key carries a value.
        key.value?.let { param("start_from", it) }
    }

    override fun parseResponse(json: JSONObject): ClipsResponse {
        val response = json.getJSONObject("response")
        val array = response.optJSONArray("items")
        val items = ArrayList<VideoFile>()
        // A missing items array gives an empty list.
        for (i in 0 until (array?.length() ?: 0)) {
            items.add(ClipVideoFile(array!!.getJSONObject(i)))
        }
        // Without a count in the answer, the total is this page's size; for example, 3 items give
        // a count of 3.
        return ClipsResponse(items, PaginationKey.fromNextFrom(response.optString("next_from")), response.optLong("count", items.size.toLong()))
    }

    fun asObservable(): Observable<ClipsResponse> = toUiObservable()
}

data class ClipsResponse(val items: List<VideoFile>, val key: PaginationKey, val count: Long)
