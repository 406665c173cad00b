/*
 * Turns an optional user id into a market.getCart request and its JSON answer into cart items,
 * handed out as an observable; the request class is private, so loadCart is its only way in.
 */
package xsna

import com.vk.api.base.ApiRequest
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Loads the cart's goods (market.getCart without a shop: every shop's goods in the cart).
 */
class CartRepository {
    fun loadCart(userId: Long?): Observable<List<CartItem>> = MarketGetCart(userId).toUiObservable()

    private class MarketGetCart(userId: Long?) : ApiRequest<List<CartItem>>("market.getCart") {
        init {
            // A null id sends no user_id parameter at all.
            if (userId != null) {
                param("user_id", userId)
            }
        }

        override fun parse(r: JSONObject): List<CartItem> {
            val items = r.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { CartItem.parse(items.getJSONObject(it)) }
        }
    }
}
