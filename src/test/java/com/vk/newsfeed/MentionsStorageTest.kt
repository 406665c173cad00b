/*
 * Exercises MentionsStorage against a local ApiServer seeded with two users. loadProfile fetches a
 * user and keeps it in the "mentionProfiles" serializer cache, and saveProfile writes to that
 * cache directly. An id the server doesn't know surfaces as an API error. Each test clears that
 * cache key first, so no profile carries over between tests.
 */
package com.vk.newsfeed

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.mentions.MentionProfile
import common.SerializerCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/** The users a text mentions: fetched once from users.get, then served from the cache. */
@RunWith(RobolectricTestRunner::class)
class MentionsStorageTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Requests are signed as seeded user 1, while the profiles loaded belong to other users.
        ApiRequest.accessToken = server.store().tokenFor(1)
        SerializerCache.remove("mentionProfiles")
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    @Test
    fun aProfileIsFetchedOnceAndThenReadFromTheCache() {
        val first = MentionsStorage.loadProfile(2).blockingFirst()
        assertEquals(MentionProfile(2, "Boris Orlov", "", "https://img/boris.png", "boris"), first)

        // With the user deleted on the server, the second load can only succeed from the cache.
        server.store().remove("users", 2)
        val cached = MentionsStorage.loadProfile(2).blockingFirst()
        assertEquals("Boris Orlov", cached.fullName)
        assertEquals("boris", cached.domain)
    }

    @Test
    fun savingAProfileAgainReplacesTheCachedOne() {
        MentionsStorage.saveProfile(MentionProfile(3, "Vera Sokolova", "", "v.png", "vera"))
        MentionsStorage.saveProfile(MentionProfile(3, "Vera Orlova", "", "v2.png", "vera.o"))
        val profile = MentionsStorage.loadProfile(3).blockingFirst()
        assertEquals("Vera Orlova", profile.fullName)
        assertEquals("vera.o", profile.domain)
        // Both saves share id 3, so the cache ends up holding one entry, not two.
        assertEquals(1, SerializerCache.get<com.vk.core.serialize.Serializer.StreamParcelable>("mentionProfiles").blockingFirst().size)
    }

    @Test
    fun anUnknownUserIsAnApiError() {
        val error = runCatching { MentionsStorage.loadProfile(77).blockingFirst() }.exceptionOrNull()
        // The error may arrive directly or as the cause of another exception, so both forms pass.
        assertTrue(error.toString(), error is VKApiExecutionException || error?.cause is VKApiExecutionException)
    }

    companion object {
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "domain": "boris", "photo_100": "https://img/boris.png"}
            ]
        }"""
    }
}
