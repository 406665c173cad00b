package xsna

import org.json.JSONObject

/**
 * A good in the cart being checked out, with the quantity ordered.
 */
data class CheckoutItem(val id: Long, val title: String, val priceText: String, val quantity: Int) {
    companion object {
        fun parse(json: JSONObject): CheckoutItem = CheckoutItem(
            id = json.getLong("id"),
            title = json.optString("title"),
            priceText = json.optJSONObject("price")?.optString("text").orEmpty(),
            quantity = json.optInt("quantity", 1)
        )
    }
}
