package xsna

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * How an order is to be paid (market.getOrderPaymentParameters): by the in-app wallet or on the
 * shop's payment page.
 */
class GetOrderPaymentParametersRequest(orderId: Int) :
    ApiRequest<OrderPaymentParameters>("market.getOrderPaymentParameters") {
    init {
        param("order_id", orderId)
    }

    override fun parse(r: JSONObject): OrderPaymentParameters {
        val response = r.getJSONObject("response")
        return OrderPaymentParameters(
            orderId = response.optInt("order_id"),
            method = response.optString("method"),
            paymentUrl = response.optString("payment_url").takeIf { it.isNotEmpty() }
        )
    }
}

/**
 * [method] is "vk_pay" for the in-app wallet, else the order is paid on [paymentUrl].
 */
data class OrderPaymentParameters(val orderId: Int, val method: String, val paymentUrl: String?)
