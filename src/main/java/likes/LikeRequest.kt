package likes

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * The user's like of a track at [positionSec] seconds: "like" sends likes.add of the audio
 * ([trackId] is "ownerId_id"), another action likes.delete; the answer tells whether the server
 * took it.
 */
class LikeRequest(private val userId: UserId, private val trackId: String, private val action: String, private val positionSec: Long) {
    fun build(): Observable<Boolean> {
        val request = object : ApiRequest<Boolean>(if (action == "like") "likes.add" else "likes.delete") {
            override fun parseResponse(r: JSONObject): Boolean = r.optJSONObject("response")?.has("likes") == true
        }
        request.param("type", "audio")
            .param("owner_id", trackId.substringBefore('_'))
            .param("item_id", trackId.substringAfter('_'))
            .param("user_id", userId.value)
            .param("position", positionSec)
        return Observable.fromCallable { request.executeSync() }.subscribeOn(Schedulers.io())
    }
}
