package xsna

import com.vk.api.base.ApiRequest
import com.vk.discover.NewsEntriesContainer
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.dto.newsfeed.entries.NewsEntry
import org.json.JSONObject

/**
 * shoppingCenter.getFeed: a page of the shopping center's feed of posts, of one category (all of
 * them when null), from startFrom (the previous page's next_from) on; snapshot keeps the pages of
 * one opening of the feed together.
 */
class ShoppingFeedGet(categoryId: String?, startFrom: String?, snapshot: String, count: Int) :
    ApiRequest<NewsEntriesContainer>("shoppingCenter.getFeed") {

    init {
        if (!categoryId.isNullOrEmpty()) param("category_id", categoryId)
        if (startFrom != null) param("start_from", startFrom)
        param("snapshot", snapshot)
        param("count", count)
        param("extended", 1)
    }

    override fun parseResponse(r: JSONObject): NewsEntriesContainer {
        val response = r.getJSONObject("response")
        val entries = ArrayList<NewsEntry>()
        NewsfeedParser.parseEntries(response, null, entries, NewsfeedParser.MODE_FEED, null)
        val info = NewsEntriesContainer.Info(nextFrom = response.optString("next_from").ifEmpty { null })
        return NewsEntriesContainer(info, entries)
    }
}
