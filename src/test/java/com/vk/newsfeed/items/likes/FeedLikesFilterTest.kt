/*
 * Checks the liked-feed filters: the comma-joined API names of every filter except All, and the
 * filter titles in order. Lookup accepts section keys such as likes_posts but not the plain API
 * names, and returns null for those and for null.
 */
package com.vk.newsfeed.items.likes

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The filters of the liked feed: their titles and the names the API is sent. */
@RunWith(RobolectricTestRunner::class)
class FeedLikesFilterTest {

    @Test
    fun joinsTheServerNamesOfTheFiltersButAll() {
        assertEquals("post,comment,video,market", FeedLikesFilter.joinServerNames())
        val context = RuntimeEnvironment.getApplication()
        assertEquals(listOf("All", "Posts", "Comments", "Videos", "Products"),
            FeedLikesFilter.getAvailableFilters().map { context.getString(it.titleResId) })
    }

    @Test
    fun findsFiltersBySectionKeyOnly() {
        assertEquals(FeedLikesFilter.POSTS, FeedLikesFilter.findByServerName("likes_posts"))
        assertEquals(FeedLikesFilter.VIDEOS, FeedLikesFilter.findByServerName("likes_video"))
        // The API name post is not a section key, so lookup finds nothing.
        assertNull(FeedLikesFilter.findByServerName("post"))
        assertNull(FeedLikesFilter.findByServerName(null))
    }
}
