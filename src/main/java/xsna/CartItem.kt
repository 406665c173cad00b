package xsna

import org.json.JSONObject

/**
 * A good in the cart: its shop (owner), title, price text and the quantity put in the cart.
 */
data class CartItem(val id: Long, val ownerId: Long, val title: String, val priceText: String, val quantity: Int) {
    companion object {
        fun parse(json: JSONObject): CartItem = CartItem(
            id = json.getLong("id"),
            ownerId = json.optLong("owner_id"),
            title = json.optString("title"),
            priceText = json.optJSONObject("price")?.optString("text").orEmpty(),
            quantity = json.optInt("quantity", 1)
        )
    }
}
