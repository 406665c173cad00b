package shared

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * The number of the viewer's orders that wait for payment (market.getOrders with status
 * "awaiting payment", count only).
 */
class MarketCounterRequest : ApiRequest<Int>("market.getOrders") {
    init {
        param("count", 0)
        param("status", "awaiting_payment")
    }

    override fun parse(r: JSONObject): Int = r.getJSONObject("response").optInt("count")
}
