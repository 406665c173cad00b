package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * One page of a market's list ([method] by owner_id, offset and count): the answer's total count
 * and its items, each made by [item].
 */
internal class MarketPageRequest<T>(
    method: String,
    ownerId: UserId,
    offset: Int,
    count: Int,
    private val item: (JSONObject) -> T
) : ApiRequest<Pair<Int, List<T>>>(method) {
    init {
        param("owner_id", ownerId.value)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(r: JSONObject): Pair<Int, List<T>> {
        val response = r.getJSONObject("response")
        val items = response.getJSONArray("items")
        return response.optInt("count") to (0 until items.length()).map { item(items.getJSONObject(it)) }
    }
}
