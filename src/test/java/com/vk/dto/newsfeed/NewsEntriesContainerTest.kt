/*
 * Builds a news page for a discover feed and checks that its Info takes the feed's id, title and
 * both lifetimes. createdAt must be stamped at construction time. The showed flag and those fields
 * must survive Serializer.copy. A second test shows that Info.copy replaces paging and cache
 * settings and comes back with the dirty flag cleared.
 */
package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer
import com.vk.discover.repository.DiscoverId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsEntriesContainerTest {

    @Test
    fun aDiscoverFeedPageKeepsItsFeedAndLifetimesThroughSerializer() {
        // Captured before construction so that createdAt can be bounded from below without a fixed
        // clock.
        val before = System.currentTimeMillis()
        val page = NewsEntriesContainer(DiscoverId("fd1", "Sport", 60, 30))
        page.info.setShowed(true)
        assertTrue(page.info.createdAt >= before)
        assertTrue(page.entries.isEmpty())

        val copy = Serializer.copy(page) as NewsEntriesContainer
        assertEquals(page.info, copy.info)
        assertEquals("fd1", copy.info.feedId)
        assertEquals("Sport", copy.info.title)
        assertEquals(60L, copy.info.ttl)
        assertEquals(30L, copy.info.seenTtl)
        assertTrue(copy.info.isShowed)
        assertEquals(0, copy.entries.size)
    }

    @Test
    fun aCopiedInfoStartsClean() {
        val info = NewsEntriesContainer.Info(DiscoverId("fd1", "Sport"))
        info.setDirty(true)
        // The dirty flag set above is not carried into the copy. The last argument supplies a new
        // cache config, whose ttl becomes 90.
        val next = info.copy("n2", info.title, info.feedId, null, 5, false, -1, -1, 0, 7, null,
            NewsEntriesContainer.NewsPageCacheConfig(90))
        assertFalse(next.isDirty)
        assertEquals("n2", next.nextFrom)
        assertEquals(90L, next.cacheConfig.ttl)
    }
}
