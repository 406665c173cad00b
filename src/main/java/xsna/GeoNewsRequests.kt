/*
 * Two API requests for a place: one fetches the place with its stories, the other pages through
 * the posts made there. Each reads the answer's "response" object. The search hands back a
 * next_from cursor, which the caller passes as startFrom to get the page after it.
 */
package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.GeoLocation
import com.vk.dto.common.jsonDeserialize
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.stories.model.GetStoriesResponse
import com.vk.dto.stories.model.StoriesContainer
import com.vk.newsfeed.api.requests.NewsfeedGet
import org.json.JSONObject

/** stories.getGeo: the place [placeId] and the stories taken there, one container per owner. */
class StoriesGetGeo(placeId: Int) : ApiRequest<StoriesGetGeo.Result>("stories.getGeo") {

    class Result(val place: GeoLocation, val stories: List<StoriesContainer>)

    init {
        param("place_id", placeId)
        param("extended", 1)
    }

    override fun parseResponse(r: JSONObject): Result {
        val response = r.getJSONObject("response")
        // The place is read from "place", while GetStoriesResponse reads the stories from the
        // whole response object.
        return Result(jsonDeserialize(response.getJSONObject("place")), GetStoriesResponse(response).containers)
    }
}

/** newsfeed.search by place: a page of the posts made at the place [placeId], from startFrom on. */
class GeoNewsSearch(placeId: Int, startFrom: String?, count: Int) : ApiRequest<NewsfeedGet.Result>("newsfeed.search") {

    init {
        param("place_id", placeId)
        param("count", count)
        param("extended", 1)
        // A null or empty startFrom sends no cursor, so the first page is asked for.
        if (!startFrom.isNullOrEmpty()) param("start_from", startFrom)
    }

    override fun parseResponse(r: JSONObject): NewsfeedGet.Result {
        val response = r.getJSONObject("response")
        val entries = ArrayList<NewsEntry>()
        NewsfeedParser.parseEntries(response, null, entries, NewsfeedParser.MODE_FEED, null)
        // A missing or empty next_from becomes null, not an empty string.
        return NewsfeedGet.Result(entries, response.optString("next_from").ifEmpty { null })
    }
}
