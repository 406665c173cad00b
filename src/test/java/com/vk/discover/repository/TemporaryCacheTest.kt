package com.vk.discover.repository

import com.vk.core.serialize.Serializer
import common.SerializerCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The discover feed's temporary cache keys: the stored set merges into the one in memory, flush
 * drops the cache entries behind the stored keys (and keeps the others and the set itself), and a
 * change is reported once.
 */
@RunWith(RobolectricTestRunner::class)
class TemporaryCacheTest {

    @Test
    fun storedKeysMergeAndFlushDropsOnlyTheirEntries() {
        SerializerCache.put("feed_a", TemporaryCache(hashSetOf("x")))
        SerializerCache.put("feed_b", TemporaryCache(hashSetOf("y")))
        TemporaryCache.companion.writeStored(TemporaryCache(hashSetOf("feed_a")))

        val cache = TemporaryCache(hashSetOf("feed_c"))
        cache.mergeFromStorage()
        assertEquals(setOf("feed_a", "feed_c"), cache.keys)

        TemporaryCache.companion.flush()
        assertNull(SerializerCache.load<TemporaryCache>("feed_a", false).blockingFirst(null))
        assertNotNull(SerializerCache.load<TemporaryCache>("feed_b", false).blockingFirst(null))
        assertEquals(setOf("feed_a"), TemporaryCache.companion.readStored().blockingFirst().keys)
    }

    @Test
    fun aChangeIsReportedOnceAndKeysSurviveSerialization() {
        val cache = TemporaryCache()
        assertTrue(cache.addKey("a"))
        assertFalse(cache.addKey("a"))
        assertFalse(cache.consumeDirty())
        cache.markDirty()
        assertTrue(cache.consumeDirty())
        assertFalse(cache.consumeDirty())

        val copy = Serializer.copy(cache) as TemporaryCache
        assertEquals(setOf("a"), copy.keys)
    }
}
