package com.vk.stats

import android.app.Activity
import com.vk.api.base.ApiRequest
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/**
 * Usage time as the app measures it: the activity tracker tells AppUseTime when the app comes to the
 * front and goes to the background; the sections opened meanwhile go out in one app_use_time event.
 */
@RunWith(RobolectricTestRunner::class)
class AppUseTimeTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann","last_name":"Lee","login":"ann","password":"pw"}]}""")
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        server.close()
    }

    // Another test's statistics still in flight may land here too; only this test's usage time counts.
    private fun useTimeEvents() = server.store().all("stat_events")
        .filter { it.getString("e") == "app_use_time" && it.get("times").toString().contains("\"im\"") }

    private fun awaitEvents(): List<org.json.JSONObject> {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && useTimeEvents().isEmpty()) {
            Thread.sleep(20)
        }
        return useTimeEvents()
    }

    @Test
    fun sectionsAndTheAppGoOutWhenTheAppGoesToTheBackground() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        AppUseTime.onSectionOpened(AppUseTime.Section.im, null)
        AppUseTime.onSectionClosed(AppUseTime.Section.im, null)
        // A close without an open records nothing.
        AppUseTime.onSectionClosed(AppUseTime.Section.feed, null)
        assertTrue(useTimeEvents().isEmpty())

        controller.pause().stop()

        val events = awaitEvents()
        assertEquals(1, events.size)
        assertEquals("app_use_time", events[0].getString("e"))
        val times = events[0].get("times").let { if (it is JSONArray) it else JSONArray(it.toString()) }
        assertEquals(2, times.length())
        assertEquals("im", times.getJSONObject(0).getString("target"))
        assertEquals("app", times.getJSONObject(1).getString("target"))
        assertTrue(times.getJSONObject(1).getLong("time_close") >= times.getJSONObject(1).getLong("time_open"))
        controller.destroy()
    }
}
