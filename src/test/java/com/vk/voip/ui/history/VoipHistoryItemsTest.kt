/*
 * Signs in to a seeded ApiServer as user 1, opens the messenger's navigation activity, switches to
 * the calls tab and checks the history rows it draws. The seed has four calls, and their dates put
 * them newest first in id order. Calls 1 and 2 are both cancelled by user 2 towards user 1, so
 * they are consecutive, with the same party and the same outcome, and should merge into one row
 * captioned with their count. Rows are found by their visible text through a recursive search of
 * the window's views.
 */
package com.vk.voip.ui.history

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.im.ui.calls.ImCallsFragment
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The call history's rows (VoipHistoryViewItem) on the messenger's calls tab: consecutive calls
 * with the same party that went the same way make one row with their count.
 */
@RunWith(RobolectricTestRunner::class)
class VoipHistoryItemsTest {
    private lateinit var server: ApiServer
    private lateinit var controller: ActivityController<ImNavigationDelegateActivity>

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        server.close()
    }

    /**
     * Checks the condition after each idle of the main looper and returns as soon as it holds.
     * After 30 seconds of real time it gives up silently, leaving the failure to the assertions.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * Searches depth-first over visible views and returns the first TextView whose whole text
     * equals the string. A hidden group prunes its whole subtree, because isShown is false for it
     * and for its children.
     */
    private fun shown(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { shown(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun consecutiveMissedCallsFromOnePartyMakeOneRowWithTheirCount() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Cleared so that no token set by another test is used; the sign-in below supplies the
        // token.
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java)
        val activity = controller.setup().get()
        // The tab may not be shown until sign-in completes and the activity lays out, so the test
        // waits for it before clicking.
        settle { activity.findViewById<View>(R.id.tab_calls)?.isShown == true }
        activity.findViewById<View>(R.id.tab_calls).performClick()
        // The third user's name belongs to the two oldest calls, so once it shows the list has
        // loaded far enough to check.
        settle { shown(activity.window.decorView, "Vera Sokolova") != null }

        assertTrue(activity.navigationDelegate.getCurrentFragment() is ImCallsFragment)
        // The caption's parent is taken as the row, and its child 1 as the subtitle carrying the
        // call's outcome.
        val merged = shown(activity.window.decorView, "Boris Orlov (2)")!!.parent as ViewGroup
        assertEquals("Missed call", (merged.getChildAt(1) as TextView).text.toString())
        // A call that went another way starts a new row.
        assertTrue(shown(activity.window.decorView, "Vera Sokolova (2)") == null)
    }

    private companion object {
        /**
         * Calls 3 and 4 share a party and both were reached, but they differ in who called and in
         * video, so each keeps its own row.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"}
            ],
            "calls": [
                {"id": 1, "peer_id": 1, "initiator_id": 2, "state": "canceled_by_initiator", "video": 0, "date": 400},
                {"id": 2, "peer_id": 1, "initiator_id": 2, "state": "canceled_by_initiator", "video": 0, "date": 300},
                {"id": 3, "peer_id": 3, "initiator_id": 1, "state": "reached", "video": 1, "duration": 40, "date": 200},
                {"id": 4, "peer_id": 1, "initiator_id": 3, "state": "reached", "video": 0, "duration": 10, "date": 100}
            ]
        }"""
    }
}
