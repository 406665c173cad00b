package com.vk.newsfeed.impl.util

import com.vk.core.serialize.Serializer
import common.SerializerCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The posts the user has seen in the feed, kept across runs, the newest MAX_CACHE_SIZE of them. */
@RunWith(RobolectricTestRunner::class)
class NewsfeedViewPostCacheTest {

    @Test
    fun seenPostsAreSavedAndTheOldestDropOutPastTheLimit() {
        val limit = NewsfeedViewPostCache.SetWrapper.MAX_CACHE_SIZE
        for (i in 0..limit) {
            NewsfeedViewPostCache.addPostId("1_$i")
        }
        // one over the limit: the first seen post is gone
        assertFalse(NewsfeedViewPostCache.containsPostId("1_0"))
        assertTrue(NewsfeedViewPostCache.containsPostId("1_1"))
        // seeing a post again makes it the newest, so it outlives the next trim
        NewsfeedViewPostCache.addPostId("1_1")
        NewsfeedViewPostCache.addPostId("2_0")
        assertTrue(NewsfeedViewPostCache.containsPostId("1_1"))
        assertFalse(NewsfeedViewPostCache.containsPostId("1_2"))

        NewsfeedViewPostCache.saveToStorage()
        val stored = SerializerCache.load<NewsfeedViewPostCache.SetWrapper>("newsfeed:cache:view_post:ids", false).blockingFirst()
        assertEquals(limit, stored.getIdCount())
        assertTrue(stored.containsId("2_0"))
    }

    @Test
    fun aStoredListLongerThanTheLimitKeepsItsNewestIds() {
        val ids = (0 until 700).map { "3_$it" }
        val wrapper = NewsfeedViewPostCache.SetWrapper(LinkedHashSet(ids))
        val back = Serializer.fromBytes<NewsfeedViewPostCache.SetWrapper>(Serializer.toBytes(wrapper), javaClass.classLoader)!!
        assertEquals(NewsfeedViewPostCache.SetWrapper.MAX_CACHE_SIZE, back.getIdCount())
        assertEquals("3_58", back.firstId())
        assertFalse(back.containsId("3_57"))
    }
}
