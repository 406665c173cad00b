/*
 * Opens AppsNotificationsActivity through Robolectric. Each test starts a fresh ApiServer from its
 * own seed in open(), signs in as user 1, and waits until the notifications list gets its first
 * child. Each row is a TextView, and texts() reads the rows. The tests check that notifications
 * appear newest first, that an empty list shows one message row, and that an API error shows an
 * error row.
 */
package com.vk.superapp.notification

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.im.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The apps' notifications screen, started as its manifest entry, loading from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AppsNotificationsActivityTest {
    /**
     * Nullable because open() creates these inside each test; tearDown then works even if open
     * never ran.
     */
    private var server: ApiServer? = null
    private var controller: ActivityController<AppsNotificationsActivity>? = null

    @After
    fun tearDown() {
        // Takes the activity through pause, stop and destroy before the server is closed.
        controller?.pause()?.stop()?.destroy()
        ApiRequest.accessToken = null
        server?.close()
    }

    private fun open(seed: String): LinearLayout {
        val s = ApiServer.start(seed)
        server = s
        ApiRequest.host = s.url()
        ApiRequest.accessToken = s.store().tokenFor(1)
        val c = Robolectric.buildActivity(AppsNotificationsActivity::class.java).setup()
        controller = c
        val list = c.get().findViewById<LinearLayout>(R.id.apps_notifications_list)
        // Polls for up to 10 seconds; after the deadline, it returns the list even if it is still
        // empty.
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.childCount > 0) break
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        return list
    }

    /**
     * Casts every child to TextView, so any other child type would throw.
     */
    private fun LinearLayout.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun showsTheAppsNotificationsNewestFirst() {
        val list = open(
            """{"users": [{"id": 1, "first_name": "Anna"}],
               "notifications": [{"id": 1, "text": "Your turn", "date": 100, "unread": 0, "app": {"title": "Chess"}},
                                 {"id": 2, "text": "You got a gift", "date": 200, "unread": 1, "app": {"title": "Farm"}}]}"""
        )
        // Date 200 comes before date 100; each row reads app title, newline, notification text.
        assertEquals(listOf("Farm\nYou got a gift", "Chess\nYour turn"), list.texts())
    }

    @Test
    fun noNotificationsSaySo() {
        val list = open("""{"users": [{"id": 1, "first_name": "Anna"}], "notifications": []}""")
        // An empty array gives a single message row.
        assertEquals(listOf("No notifications from apps yet"), list.texts())
    }

    @Test
    fun anApiErrorIsShown() {
        // No "notifications" in the store: the API answers with an error.
        val list = open("""{"users": [{"id": 1, "first_name": "Anna"}]}""")
        assertEquals(listOf("Could not load notifications"), list.texts())
    }
}
