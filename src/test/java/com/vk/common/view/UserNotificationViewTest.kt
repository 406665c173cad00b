/*
 * Runs the notice banner views against a local API server seeded from SEED, and reads the server's
 * store back after each click. setUp points ApiRequest at that server with user 1's token and
 * builds a bare activity; tearDown clears the token and closes the server. Replies arrive off the
 * main thread, so settle alternates idling the main looper with short sleeps. Each test that
 * expects a hide installs onHideCallback to record the notices the view reports.
 */
package com.vk.common.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.syvitix.android.data.UserNotification
import com.vk.api.base.ApiRequest
import com.vk.im.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import java.util.concurrent.TimeUnit

/**
 * The notice banners: a notice is shown, a tap opens its link, the close control (and the action
 * button, after opening the link) hides it on the server through apps.hideUserNotification and
 * only then reports the hide.
 */
@RunWith(RobolectricTestRunner::class)
class UserNotificationViewTest {
    private lateinit var server: ApiServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // The server holds one user and one stored notice with id 7. A notice with any other id is
        // unknown to it.
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // tokenFor(1) yields a token the server accepts for user 1, so the hide calls are
        // authorised.
        ApiRequest.accessToken = server.store().tokenFor(1)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * Builds a notice from JSON with fixed texts. Passing a null link makes JSONObject.put drop
     * the key, which gives a notice with no link.
     */
    private fun notice(id: Int, link: String? = "https://example.org/promo") =
        UserNotification(JSONObject().put("id", id).put("title", "Gift sale").put("subtitle", "Two for one")
            .put("button_text", "Open").put("link", link))

    /**
     * Stops once the condition holds or ten seconds have passed. It does not fail on timeout, so
     * the assertions that follow report the actual problem. The final idle runs anything the last
     * reply posted.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The server's record of hide requests, read back to check the dismiss flag each one carried.
     */
    private fun hidden() = server.store().all("hidden_user_notifications")

    @Test
    fun closingHidesTheNoticeOnTheServerThenReportsIt() {
        val view = UserNotificationView(activity)
        val hiddenNotices = ArrayList<UserNotification>()
        view.onHideCallback = { hiddenNotices.add(it) }
        view.notification = notice(7)
        assertEquals("Gift sale", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Two for one", view.findViewById<TextView>(R.id.tv_subtitle).text.toString())

        view.findViewById<android.view.View>(R.id.iv_close).performClick()
        settle { hiddenNotices.isNotEmpty() }

        // Only notice 7 is reported. It is gone from the stored notices, and the close control's
        // hide carries dismiss 0.
        assertEquals(listOf(7), hiddenNotices.map { it.id })
        assertEquals(0, server.store().all("user_notifications").size)
        assertEquals(0, hidden().single().getInt("dismiss"))
    }

    @Test
    fun aNoticeTheServerDoesNotKnowStaysShown() {
        val view = UserNotificationView(activity)
        val hiddenNotices = ArrayList<UserNotification>()
        view.onHideCallback = { hiddenNotices.add(it) }
        view.notification = notice(99)
        view.findViewById<android.view.View>(R.id.iv_close).performClick()
        // The server answers with an error, which is dropped: give the call time to come back.
        val until = System.currentTimeMillis() + 500
        // Waits a fixed half second instead of a condition, because a dropped error leaves nothing
        // to wait for.
        settle { System.currentTimeMillis() > until }

        // Neither the callback nor the server's hidden list changed, so a failed hide is never
        // reported.
        assertTrue(hiddenNotices.isEmpty())
        assertTrue(hidden().isEmpty())
    }

    @Test
    fun aTapOpensTheLinkAndClearingEmptiesTheTexts() {
        val view = UserNotificationView(activity)
        view.notification = notice(7)
        view.performClick()
        // The tap starts an ACTION_VIEW intent whose data is the notice's link.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/promo", opened.dataString)

        // Clearing the notice empties the texts, and a tap then starts nothing.
        view.notification = null
        assertEquals("", view.findViewById<TextView>(R.id.tv_title).text.toString())
        view.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theActionButtonOpensTheLinkThenHidesTheNoticeAsActedOn() {
        // Shown on the screen, as the delayed hide is posted to the attached view.
        val view = ActionUserNotificationView(activity).also { activity.setContentView(it) }
        val hiddenNotices = ArrayList<UserNotification>()
        view.onHideCallback = { hiddenNotices.add(it) }
        view.notification = notice(7)
        val button = view.findViewById<TextView>(R.id.notification_action_btn)
        assertEquals("Open", button.text.toString())

        button.performClick()
        assertEquals("https://example.org/promo", shadowOf(activity).nextStartedActivity.dataString)
        // Advances the looper clock by 150 ms so the posted hide runs, then waits for the server's
        // reply.
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS)
        settle { hiddenNotices.isNotEmpty() }

        assertEquals(listOf(7), hiddenNotices.map { it.id })
        // The action button's hide carries dismiss 1, where the close control's carries 0.
        assertEquals(1, hidden().single().getInt("dismiss"))
    }

    @Test
    fun theActionButtonOfANoticeWithoutLinkDoesNothing() {
        val view = ActionUserNotificationView(activity)
        view.notification = notice(7, link = null)
        view.findViewById<TextView>(R.id.notification_action_btn).performClick()
        // A full second passes on the looper with no activity started. The stored notice is still
        // there, so no hide was sent either.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, server.store().all("user_notifications").size)
    }

    private companion object {
        /**
         * Only notice 7 is stored for user 1. The unknown-notice test relies on id 99 being
         * absent.
         */
        const val SEED = """{"users": [{"id": 1, "first_name": "Anna"}],
            "user_notifications": [{"id": 7, "title": "Gift sale"}]}"""
    }
}
