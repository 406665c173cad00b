package com.vk.stat

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.vk.api.base.ApiRequest
import common.CompanionBridges
import common.CompanionIntents
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import java.time.Duration

/**
 * The app-start report: a cold start opened by a companion app goes out as app_starts (the
 * details wait for a clean boot), once a process; the daily repeat then sends the details too.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartReporterTest {
    private lateinit var server: ApiServer

    private val provider = object : AppStartInfoProvider {
        override fun getSource() = "launcher"
        override fun calculateStorageSize() = AppStartInfoProvider.StorageSize(2048, 0, 0, 0, 0)
    }

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann","last_name":"Lee"}]}""")
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun events(): List<JSONObject> = server.store().all("stat_events")

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun coldStartOnceThenDailyRepeatWithDetails() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CompanionBridges.get().register(CompanionBridges.App("music_app", "com.example.music"))
        val intent = Intent().putExtra(CompanionIntents.EXTRA_APP_ID, "music_app")

        AppStartReporter.reportFromIntent(intent, activity, provider, useSeconds = true)
        waitFor { events().any { it.optString("e") == "app_starts" } && events().any { it.optString("e") == "device_stats" } }
        val cold = events().first { it.optString("e") == "app_starts" }.getJSONObject("app_starts")
        assertEquals("launcher", cold.getString("launch_source"))
        assertEquals("music_app", AppStartReporter.StartMethod.COMPANION.id)
        // A first launch: no details until a report has finished once.
        assertFalse(events().any { it.optString("e") == "app_start_details" })

        // An unknown companion id is a plain launcher start, and a second cold report is skipped.
        AppStartReporter.reportFromIntent(Intent().putExtra(CompanionIntents.EXTRA_APP_ID, "other"), activity, provider)
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        assertEquals("music_app", AppStartReporter.StartMethod.COMPANION.id)
        assertEquals(1, events().count { it.optString("e") == "app_starts" })

        // 24 seconds on (the test's unit), the daily repeat reports with the details.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
        // Each event is its own request, so they may arrive in any order.
        val details = listOf("app_start_details", "app_start_hardware", "app_start_device_stats", "app_start_environment")
        waitFor { events().count { it.optString("e") == "app_starts" } == 2 && events().map { it.optString("e") }.containsAll(details) }
        assertTrue(events().map { it.optString("e") }.containsAll(details))
        assertEquals("launcher", events().first { it.optString("e") == "app_start_environment" }.getString("launch_source"))
    }
}
