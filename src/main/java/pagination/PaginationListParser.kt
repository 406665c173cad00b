package pagination

import com.vk.core.common.VkPaginationList
import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonModelParser
import org.json.JSONObject

/**
 * Reads a page of an API list ({"count": total, "items": [...]}) into a [VkPaginationList].
 */
object PaginationListParser {

    /**
     * A null object gives an empty page; more can be loaded while the total is above the items
     * read so far.
     */
    @JvmStatic
    fun <T : Serializer.StreamParcelable> parse(json: JSONObject?, parser: JsonModelParser<T>): VkPaginationList<T> {
        if (json == null) return VkPaginationList()
        val items = ArrayList(JsonModelParser.parseList(json, "items", parser))
        val total = json.optInt("count", items.size)
        return VkPaginationList(items, total, total > items.size)
    }
}
