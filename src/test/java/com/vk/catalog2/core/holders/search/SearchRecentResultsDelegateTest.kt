/*
 * Starts an ApiServer seeded with two recent video queries before each test and points ApiRequest
 * at it with no access token. Video content removes a recent query on the server; ContentType.None
 * has no remove function and removes nothing. Removal does not finish within the call, so the
 * tests poll or wait before reading the store.
 */
package com.vk.catalog2.core.holders.search

import com.vk.api.base.ApiRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
class SearchRecentResultsDelegateTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users":[{"id":1,"login":"ann","password":"pw"}],
               "video_search_recents":[{"id":1,"query":"cats"},{"id":2,"query":"dogs"}]}"""
        )
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun recents(): List<String> = server.store().all("video_search_recents").map { it.getString("query") }

    /**
     * Polls every 20 ms for up to 5 seconds; on timeout it just returns, and the assertion that
     * follows fails.
     */
    private fun waitFor(expected: List<String>) {
        val until = System.currentTimeMillis() + 5000
        while (recents() != expected && System.currentTimeMillis() < until) {
            Thread.sleep(20)
        }
    }

    @Test
    fun removingARecentVideoQueryDropsItOnTheServer() {
        val delegate = SearchRecentResultsDelegate(SearchRecentResultsDelegate.ContentType.Video)

        delegate.removeRecentQuery("cats")
        waitFor(listOf("dogs"))

        assertEquals(listOf("dogs"), recents())
    }

    @Test
    fun contentWithoutRecentsRemovesNothing() {
        val delegate = SearchRecentResultsDelegate(SearchRecentResultsDelegate.ContentType.None)

        // None has no remove function, so removeRecentQuery has nothing to call.
        assertNull(delegate.getRemoveQueryFunction(SearchRecentResultsDelegate.ContentType.None))
        delegate.removeRecentQuery("cats")
        // A fixed 200 ms wait gives any request that was sent time to reach the store before the
        // list is checked.
        Thread.sleep(200)

        assertEquals(listOf("cats", "dogs"), recents())
    }
}
