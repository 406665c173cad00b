package common

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** shoppingCenter.getBadgeCounter: the number the shopping center's menu action shows on its badge. */
class BadgeCounterRequest : ApiRequest<Int>("shoppingCenter.getBadgeCounter") {
    override fun parseResponse(r: JSONObject): Int = r.getJSONObject("response").optInt("count")
}
