package requests

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Marks the discover counter seen: "discover.markCountersSeen" (the counter drops to 0). */
class MarkCountersSeenRequest : ApiRequest<Boolean>("discover.markCountersSeen") {
    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
