/*
 * Feeds post view times and one post view into MsgShowReporter, then reads the events the stub
 * server stored under stat_events. awaitEvents polls the store for them. The order of flushes
 * matters: the first runs before any time is added, the second sends the added times, and the
 * third must send nothing. A second test checks that the default HistorySyncReporter enables
 * nothing.
 */
package com.vk.im.engine.reporters

import com.vk.api.base.ApiRequest
import com.vk.im.engine.reporters.performance.HistorySyncReporter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/** The messages' post stats go through the app's StatlogTracker to stats.trackEvents. */
@RunWith(RobolectricTestRunner::class)
class MsgShowReporterTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann","last_name":"Lee"}]}""")
        ApiRequest.host = server.url()
        // The token comes straight from the store for user 1, with no sign-in request.
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        server.close()
    }

    /**
     * Polls every 20 ms for up to five seconds and returns all stored events, even if fewer than
     * count arrived.
     */
    private fun awaitEvents(count: Int): List<JSONObject> {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && server.store().all("stat_events").size < count) {
            Thread.sleep(20)
        }
        return server.store().all("stat_events")
    }

    @Test
    fun viewTimesAreSentOncePerFlushGroupedByPost() {
        MsgShowReporter.flushPostViewTimes()
        MsgShowReporter.addPostViewTime("-1", "5", 1200)
        MsgShowReporter.addPostViewTime("-1", "5", 300)
        MsgShowReporter.addPostViewTime("2", "7", 50)
        MsgShowReporter.flushPostViewTimes()
        // Nothing is stored any more, so this flush sends nothing.
        MsgShowReporter.flushPostViewTimes()
        MsgShowReporter.reportViewPost("-1_5", "")

        val events = awaitEvents(2)
        // Waits a little longer so that an extra event sent late would also be counted.
        Thread.sleep(200)
        assertEquals(listOf("view_post", "view_post_time"), server.store().all("stat_events").map { it.getString("e") }.sorted())
        val views = JSONArray(events.first { it.getString("e") == "view_post_time" }.getString("views"))
        val byPost = (0 until views.length()).map { views.getJSONObject(it) }.associateBy { it.getString("post_id") }
        assertEquals(setOf("-1_5", "2_7"), byPost.keys)
        // Both times for post -1_5 are kept in the order they were added.
        assertEquals("[1200,300]", byPost.getValue("-1_5").getString("times"))
        // The post added without a track code gets ref im and no track_code key.
        assertEquals("im", byPost.getValue("2_7").getString("ref"))
        assertFalse(byPost.getValue("2_7").has("track_code"))
    }

    @Test
    fun historySyncDefaultReporterEnablesNothing() {
        // The default reporter reports no span as enabled, and the calls that follow must return
        // without throwing.
        val reporter = HistorySyncReporter.DEFAULTS.reporter
        assertFalse(reporter.isEnabled("sync"))
        reporter.reportSpanStart(HistorySyncReporter.Span.PREFETCH_HISTORY, "sync", 1)
        reporter.reportPoint(HistorySyncReporter.MeasuringPoint.SYNC_CANCELED, "sync", null)
        reporter.reportSpanEnd(HistorySyncReporter.Span.PREFETCH_HISTORY, "sync", 2)
    }
}
