package discoverfeed

import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject

/**
 * newsfeed.getPostRecommendations: a page of the posts recommended in a feed (feedId), or after
 * one post (ownerId and postId, when given), from startFrom (the previous page's next_from) on.
 */
class PostRecommendationsGet(
    feedId: String?,
    ownerId: Int,
    postId: Int,
    startFrom: String?,
    count: Int,
) : ApiRequest<PostRecommendationsGet.Result>("newsfeed.getPostRecommendations") {

    class Result(val posts: List<Post>, val nextFrom: String?)

    init {
        param("count", count)
        param("extended", 1)
        if (!feedId.isNullOrEmpty()) {
            param("feed_id", feedId)
        }
        if (ownerId != 0 && postId != 0) {
            param("owner_id", ownerId)
            param("post_id", postId)
        }
        if (!startFrom.isNullOrEmpty()) {
            param("start_from", startFrom)
        }
    }

    override fun parseResponse(r: JSONObject): Result {
        val response = r.getJSONObject("response")
        val entries = ArrayList<NewsEntry>()
        NewsfeedParser.parseEntries(response, null, entries, NewsfeedParser.MODE_FEED, null)
        return Result(entries.filterIsInstance<Post>(), response.optString("next_from").ifEmpty { null })
    }
}
