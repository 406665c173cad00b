package requests

import com.vk.api.base.ApiRequest
import com.vk.api.base.Document
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * Searches documents by title: "docs.search" (q, search_own: only the owner's own documents,
 * owner_id, offset, count). The answer keeps the query it was made for, so a screen can drop an
 * answer to an older query.
 */
class DocsSearchRequest(
    private val query: String,
    ownerId: UserId,
    searchOwn: Boolean,
    offset: Int,
    count: Int
) : ApiRequest<DocsSearchRequest.Result>("docs.search") {

    class Result(val query: String, val items: ArrayList<Document>, val count: Int, val total: Int)

    init {
        param("q", query)
        param("search_own", if (searchOwn) 1 else 0)
        param("owner_id", ownerId.value)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(json: JSONObject): Result {
        val response = json.optJSONObject("response")
        val items = ArrayList<Document>()
        val array = response?.optJSONArray("items")
        if (array != null) {
            for (i in 0 until array.length()) {
                items.add(Document(array.optJSONObject(i)))
            }
        }
        val count = response?.optInt("count") ?: 0
        return Result(query, items, count, count)
    }
}
