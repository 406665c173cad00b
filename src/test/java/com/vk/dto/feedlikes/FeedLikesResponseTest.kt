/*
 * Parses the liked-posts response with FeedLikesResponse.parse and a referer, then checks its
 * entries, nextFrom and a Serializer round trip. Items become entries through NewsEntryParser,
 * which the second test calls directly to show which items give no entry.
 */
package com.vk.dto.feedlikes

import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.entries.NewsEntryParser
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feed of posts the user liked: its posts with their authors, and where the next page starts. */
@RunWith(RobolectricTestRunner::class)
class FeedLikesResponseTest {

    @Test
    fun postsGetTheirAuthorsAndTheScreenTheyAreShownFrom() {
        // The second argument, "feed_likes", ends up as each post's trackData.referer. The second
        // item has no "type" but still parses as a Post.
        val response = FeedLikesResponse.parse(JSONObject(
            """{"next_from": "10/5",
                "profiles": [{"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
                "groups": [{"id": 5, "name": "Hikers"}],
                "items": [
                    {"type": "post", "id": 7, "owner_id": 2, "text": "Lake trip", "likes": {"count": 3, "user_likes": 1}},
                    {"id": 9, "owner_id": -5, "text": "Route"}
                ]}"""
        ), "feed_likes")
        assertEquals("10/5", response.nextFrom)
        assertEquals(2, response.entries.size)
        val lake = response.entries[0] as Post
        assertEquals("Lake trip", lake.text)
        assertEquals("feed_likes", lake.trackData?.referer)
        val route = response.entries[1] as Post
        // owner_id -5 is kept as a negative owner id value.
        assertEquals(-5L, route.ownerId.value)
        // The JSON has no photos key, so photos is null.
        assertNull(response.photos)

        val back = Serializer.fromBytes<FeedLikesResponse>(Serializer.toBytes(response), FeedLikesResponse::class.java.classLoader)!!
        assertEquals(response, back)
    }

    @Test
    fun kindsTheAppHoldsNoEntryForGiveNoEntry() {
        // FeedLikesResponse reports such an item to the tracker and skips it
        assertNull(NewsEntryParser.parse(JSONObject("""{"type": "photo", "id": 8}"""), null, "feed_likes"))
        // An item with no "type" and a null second argument still gives a Post.
        assertEquals("Post", NewsEntryParser.parse(JSONObject("""{"id": 8, "owner_id": 1}"""), null, null)?.javaClass?.simpleName)
    }

    @Test
    fun anEmptyAnswerHasNoEntriesAndAnEmptyNextFrom() {
        // An empty object gives zero entries and an empty nextFrom rather than null.
        val response = FeedLikesResponse.parse(JSONObject("{}"), null)
        assertEquals(0, response.entries.size)
        assertEquals("", response.nextFrom)
    }
}
