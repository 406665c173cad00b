package requests

import com.vk.api.base.ApiRequest
import com.vk.api.base.Document
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * A page of documents: the owner's ("docs.get") or, with a [query], those whose title holds it
 * ("docs.search"; [searchOwn] keeps the owner's own). The owner's documents are the items, the
 * others found the extra items.
 */
class DocumentsRequest(private val query: String?, private val ownerId: UserId, searchOwn: Boolean, private val offset: Int, count: Int) :
    ApiRequest<DocumentsRequest.Result>(if (query.isNullOrEmpty()) "docs.get" else "docs.search") {

    class Result(
        @JvmField val query: String?,
        @JvmField val items: List<Document>,
        @JvmField val extraItems: List<Document>,
        @JvmField val totalCount: Int,
        @JvmField val hasMore: Boolean
    )

    init {
        param("owner_id", ownerId.value)
        param("offset", offset)
        param("count", count)
        if (!query.isNullOrEmpty()) {
            param("q", query)
            param("search_own", searchOwn)
        }
    }

    override fun parseResponse(r: JSONObject): Result {
        val response = r.getJSONObject("response")
        val array = response.optJSONArray("items")
        val found = (0 until (array?.length() ?: 0)).map { Document(array!!.getJSONObject(it)) }
        val (own, others) = found.partition { it.ownerId == ownerId }
        val total = response.optInt("count")
        return Result(query, own, others, total, offset + found.size < total)
    }
}
