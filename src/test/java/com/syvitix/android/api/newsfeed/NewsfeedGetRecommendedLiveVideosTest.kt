/*
 * Sends NewsfeedGetRecommendedLiveVideos to a local ApiServer as user 1 and checks both the
 * network result and parse of hand-written answers. The response acts as a list of feed entries
 * with a next cursor. The first test reads it from the server's SEED. The second checks getParams
 * for a partial location and a filters object, and checks parse for an error answer and an empty
 * page.
 */
package com.syvitix.android.api.newsfeed

import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/** The live streams recommended in the feed, asked from the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewsfeedGetRecommendedLiveVideosTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // Host and token are static on ApiRequest, so tearDown clears the token after each test.
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    @Test
    fun givesThePostsWithLiveVideosNewestFirstWithTheirAuthors() {
        // Of the three seeded posts, only 3 and 7 carry a video with live 1. Post 7 (date 200)
        // comes before post 3 (date 100), the plain post 4 is left out, and next is null since
        // nothing follows.
        val response = NewsfeedGetRecommendedLiveVideos("all", "live_feed", null, null, null).executeSync()

        val posts = response.map { it as Post }
        assertEquals(listOf("Club live", "Ann live"), posts.map { it.text })
        // Owner -5 resolves to group 5's name, and owner 1 to the user's first and last name
        // joined by a space.
        assertEquals("Club", posts[0].owner?.name)
        assertEquals("Ann Lee", posts[1].owner?.name)
        assertNull(response.next)
    }

    @Test
    fun anAnswerWithoutResponseGivesNullAndAPageWithoutItemsKeepsItsCursor() {
        val request = NewsfeedGetRecommendedLiveVideos("all", null, "55.7", null, JSONObject())
        // Only one coordinate: no location is sent.
        assertNull(request.getParams()["latitude"])
        // An empty JSONObject is still sent, as its string form.
        assertEquals("{}", request.getParams()["live_filters"])
        // An answer holding error instead of response parses to null, not to an empty list.
        assertNull(request.parse(JSONObject("""{"error": {"error_code": 1}}""")))

        // A response with next_from but no items gives an empty result that still keeps cursor 7.
        val empty = request.parse(JSONObject("""{"response": {"next_from": "7"}}"""))!!
        assertEquals(0, empty.size)
        assertEquals("7", empty.next)
    }

    companion object {
        /**
         * Group 5 appears in posts as owner -5; post 4 lies between the two live posts by date, so
         * its absence comes from the live filter and not from ordering.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"}],
            "groups": [{"id": 5, "name": "Club"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Ann live", "attachments": [{"type": "video", "video": {"id": 1, "live": 1}}]},
                {"id": 4, "owner_id": 1, "from_id": 1, "date": 150, "text": "Plain"},
                {"id": 7, "owner_id": -5, "from_id": -5, "date": 200, "text": "Club live", "attachments": [{"type": "video", "video": {"id": 2, "live": 1}}]}
            ]
        }"""
    }
}
