package requests

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import org.json.JSONObject

/**
 * A page of an owner's tracks: "audio.get" (owner_id, offset, count). The page names the offset of
 * the next one while the owner has more.
 */
open class OwnerAudioRequest(ownerId: UserId, count: Int, private val offset: Int) : ApiRequest<VKList<MusicTrack>>("audio.get") {
    init {
        param("owner_id", ownerId.value)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(json: JSONObject): VKList<MusicTrack> {
        val response = json.getJSONObject("response")
        val array = response.optJSONArray("items")
        val list = VKList<MusicTrack>()
        for (i in 0 until (array?.length() ?: 0)) list.add(MusicTrack(array!!.getJSONObject(i)))
        list.total = response.optInt("count")
        if (offset + list.size < list.total) list.nextFrom = (offset + list.size).toString()
        return list
    }
}
