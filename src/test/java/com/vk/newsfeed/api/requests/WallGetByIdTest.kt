/*
 * Runs WallGetById against a local ApiServer seeded with one user, one group and two posts, signed
 * in as that user. A key is an owner_post pair, several keys are joined by commas, and a negative
 * owner id refers to a group, so "-5_7" is group 5's post 7. The tests cover parsing of authors
 * and counters, the translation_type parameter, an unknown post and a malformed key.
 */
package com.vk.newsfeed.api.requests

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.newsfeed.entries.Post
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/** A post by id: wall.getById against the API stand-in, parsed into posts with their authors. */
@RunWith(RobolectricTestRunner::class)
class WallGetByIdTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        server.close()
    }

    @Test
    fun loadsPostsInOrderWithAuthorsAndCounters() {
        val list = WallGetById("-5_7,1_3", WallGetById.TranslationType.AUTO).executeSync()
        assertEquals(2, list.size)
        val group = list[0] as Post
        assertEquals("-5_7", group.postKey)
        assertEquals("Club news", group.text)
        assertEquals("Club", group.owner?.name)
        assertEquals(12, group.likesCount)
        // user_likes 1 in the seed makes isLiked true, and the counts of 12 likes and 4 comments
        // are taken as given.
        assertTrue(group.isLiked)
        assertEquals(4, group.commentsCount)
        assertEquals("tc7", group.trackData?.trackCode)
        val own = list[1] as Post
        assertEquals("Ann Lee", own.owner?.name)
        assertFalse(own.isLiked)
        // Liking locally raises the count from the seeded 0 to 1.
        own.setLiked(true)
        assertEquals(1, own.likesCount)
    }

    @Test
    fun sendsTheTranslationTypeInLowerCase() {
        assertEquals("original", WallGetById("1_3", WallGetById.TranslationType.ORIGINAL).getParams()["translation_type"])
        // TRANSLATED is sent as "auto", not under its own name.
        assertEquals("auto", WallGetById("1_3", WallGetById.TranslationType.TRANSLATED, 2, null).getParams()["translation_type"])
    }

    @Test
    fun unknownPostGivesAnEmptyList() {
        // A well-formed key for a post that doesn't exist is not an error; it yields no posts.
        assertTrue(WallGetById("1_99", WallGetById.TranslationType.AUTO).executeSync().isEmpty())
    }

    @Test
    fun badPostKeyIsAnApiError() {
        try {
            WallGetById("nonsense", WallGetById.TranslationType.AUTO).executeSync()
            fail()
        } catch (e: VKApiExecutionException) {
            // The server rejects the malformed key with error code 100 instead of returning an
            // empty list.
            assertEquals(100, e.code)
        }
    }

    companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"}],
            "groups": [{"id": 5, "name": "Club"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Hello", "likes": {"count": 0, "user_likes": 0}},
                {"id": 7, "owner_id": -5, "from_id": -5, "date": 200, "track_code": "tc7", "text": "Club news", "likes": {"count": 12, "user_likes": 1}, "comments": {"count": 4}}
            ]
        }"""
    }
}
