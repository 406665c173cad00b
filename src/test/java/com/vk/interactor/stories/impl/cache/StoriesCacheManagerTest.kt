/*
 * Exercises the stories cache manager against real files. setUp seeds an ApiServer with two users,
 * one group and four stories, points ApiRequest at it, signs user 1 in, releases
 * StoriesCacheManager's initLatch and clears any earlier cache. tearDown clears the cache again.
 * One test fetches stories.get from the server, saves the answer under version 7 and reads it
 * back. The other covers the missing-file and corrupt-file paths.
 */
package com.vk.interactor.stories.impl.cache

import com.syvitix.android.api.stories.StoriesGet
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.stories.model.GetStoriesResponse
import com.vk.im.auth.ImAuth
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiServer
import java.nio.ByteBuffer

/**
 * The stories cache (stories.dat): the stories.get answer from the API stand-in is saved and read
 * back through the Serializer behind a versioned header; a missing file reads as empty, a corrupt
 * one as an error.
 */
@RunWith(RobolectricTestRunner::class)
class StoriesCacheManagerTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        ImAuth.signIn(RuntimeEnvironment.getApplication(), AuthResult(server.store().tokenFor(1), 1))
        // The latch is released before clearCache, which is the first cache call of each test.
        StoriesCacheManager.initLatch.countDown()
        StoriesCacheManager.clearCache()
    }

    @After
    fun tearDown() {
        StoriesCacheManager.clearCache()
        server.close()
    }

    /**
     * Reduces a response to (owner id, story ids) pairs in container order. Two responses then
     * compare by grouping and order without relying on equals of the DTOs.
     */
    private fun summary(r: GetStoriesResponse) = r.containers.map { c -> c.owner.ownerId to c.stories.map { it.id } }

    @Test
    fun savesTheFeedAndReadsItBack() {
        val fromApi = StoriesGet(0).executeSync()
        // Four stories by three owners are seeded; the count of 3 matches the owners, not the
        // stories.
        assertEquals(3, fromApi.count)
        StoriesCacheManager.version = 7
        StoriesCacheManager.saveResponse(fromApi)

        // The first eight bytes are the header. Version 7 is written as a big-endian int in the
        // first four bytes, and the remaining four stay zero, as the freshly allocated eight-byte
        // ByteBuffer array shows.
        val header = StoriesCacheManager.file.readBytes().copyOfRange(0, 8)
        assertArrayEquals(ByteBuffer.allocate(8).putInt(7).array(), header)
        val back = StoriesCacheManager.loadResponse().blockingFirst()
        assertEquals(3, back.count)
        // Owner 2 comes first with 21 and 22, then owner 1 with 11, then owner -10 with 31. That
        // follows the newest seeded date of each owner (400, 200, 100), and within owner 2 the
        // stories run in ascending date order.
        assertEquals(listOf(listOf(21, 22), listOf(11), listOf(31)), summary(back).map { it.second })
        assertEquals(summary(fromApi), summary(back))
    }

    @Test
    fun missingFileReadsEmptyAndCorruptFileFails() {
        val empty = StoriesCacheManager.loadResponse().blockingFirst()
        assertTrue(empty.containers.isEmpty())
        assertEquals(0, empty.count)

        // An eight-byte header followed by three bytes that cannot be deserialized. readCache
        // returns null, and loadResponse emits an error, which onErrorReturnItem turns into the
        // same empty instance, checked by identity.
        StoriesCacheManager.file.writeBytes(ByteArray(8) + byteArrayOf(1, 2, 3))
        assertEquals(null, StoriesCacheManager.readCache())
        assertTrue(StoriesCacheManager.loadResponse().onErrorReturnItem(empty).blockingFirst() === empty)

        StoriesCacheManager.clearCache()
        // clearCache removes the file itself, not just its contents.
        assertFalse(StoriesCacheManager.file.exists())
    }

    companion object {
        /**
         * The story with owner_id -10 belongs to the seeded group with id 10; the positive owner
         * ids match the seeded users.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "groups": [{"id": 10, "name": "Hikers"}],
            "stories": [
                {"id": 11, "owner_id": 1, "type": "photo", "date": 200},
                {"id": 21, "owner_id": 2, "type": "photo", "date": 300},
                {"id": 22, "owner_id": 2, "type": "video", "date": 400},
                {"id": 31, "owner_id": -10, "type": "photo", "date": 100}
            ]
        }"""
    }
}
