package shared

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * The friends counters that the menu shows: the incoming friend requests and the new (unviewed)
 * ones among them.
 */
object FriendsCounters {
    @Volatile
    var requestsCount = 0
        private set

    @Volatile
    var newRequestsCount = 0
        private set

    fun setRequestsCount(count: Int) {
        requestsCount = count
    }

    fun setNewRequestsCount(count: Int) {
        newRequestsCount = count
    }

    /** Asks the server for the counters (account.getCounters: "friends" is the new requests). */
    fun refresh() {
        object : ApiRequest<Int>("account.getCounters") {
            override fun parseResponse(r: JSONObject): Int = r.optJSONObject("response")?.optInt("friends") ?: 0
        }.param("filter", "friends").toObservable().subscribe({ setNewRequestsCount(it) }, { com.vk.log.L.e("account.getCounters failed", it) })
    }
}
