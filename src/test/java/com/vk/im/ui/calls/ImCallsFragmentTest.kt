/*
 * Robolectric tests of the calls screens, run against a local ApiServer seeded from JSON. Each
 * test first calls start to seed the server, point ApiRequest at it and sign in user 1. It then
 * builds an ImNavigationDelegateActivity into the controller field, which tearDown shuts down
 * before closing the server. The screens fill in over time, so every check first waits in settle,
 * which idles the main looper until a condition holds; shown and rowTexts then look up visible
 * text in the view tree. The seeded calls mix calls of user 1 with one call between users 2 and 3.
 */
package com.vk.im.ui.calls

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.im.ui.fragments.ChatFragment
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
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
 * The calls tab of the messenger: the user's call log, against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ImCallsFragmentTest {
    /**
     * Replaced in each test's start and closed in tearDown.
     */
    private lateinit var server: ApiServer
    /**
     * Set by openCallsTab or directly by a test. tearDown reads it, so every test must build an
     * activity or the lateinit access throws.
     */
    private lateinit var controller: ActivityController<ImNavigationDelegateActivity>

    /**
     * seed is the JSON the server starts from. ApiRequest's host and token are global, so both are
     * reset here before signing in; the failure test changes the token only after this returns.
     */
    private fun start(seed: String) {
        server = ApiServer.start(seed)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
        // The token and the id are both for user 1, so user 1 is the viewer of every list below.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        // Sign-in and the listener notice happen before any activity exists, so the activity
        // starts already signed in.
        ImAuthListeners.notifySucceeded(result)
    }

    /**
     * Takes the activity through pause, stop and destroy before closing the server it loaded from.
     */
    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        server.close()
    }

    /**
     * Builds and sets up the activity, waits until the calls tab button is shown, then clicks it.
     * The fragment switch may still be pending when this returns, so callers settle on the
     * fragment they expect.
     */
    private fun openCallsTab(): ImNavigationDelegateActivity {
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java)
        val activity = controller.setup().get()
        settle { activity.findViewById<View>(R.id.tab_calls)?.isShown == true }
        activity.findViewById<View>(R.id.tab_calls).performClick()
        return activity
    }

    private fun ImNavigationDelegateActivity.current(): BaseFragment? = navigationDelegate.getCurrentFragment()

    /**
     * Polls for up to 30 000 ms. Each round runs the queued main-looper tasks, checks the
     * condition and sleeps 20 ms so background work can go on. At the deadline it returns without
     * failing, and the assertion that follows reports the state.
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
     * Depth-first search for a visible TextView whose text equals text exactly. A hidden view cuts
     * off its whole subtree, and children are tried in order, so the first match wins; null if
     * there is none.
     */
    private fun shown(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { shown(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * The row is the parent of the visible view titled title, and its direct TextView children are
     * read in child order. Returns an empty list when the title is not shown or its parent is not
     * a ViewGroup.
     */
    private fun ImNavigationDelegateActivity.rowTexts(title: String): List<String> {
        val row = shown(window.decorView, title)?.parent as? ViewGroup ?: return emptyList()
        return (0 until row.childCount).mapNotNull { (row.getChildAt(it) as? TextView)?.text?.toString() }
    }

    @Test
    fun theCallsTabListsTheViewersCallsWithTheOtherPartyAndACallOpensTheChatWithItsParty() {
        start(SEED)
        val activity = openCallsTab()
        // Waits for both the fragment and user 3's row, since the fragment can appear before its
        // list is filled.
        settle { activity.current() is ImCallsFragment && shown(activity.window.decorView, "Vera Sokolova") != null }
        assertTrue(activity.current() is ImCallsFragment)
        // Call 1 has peer 1, the viewer, with user 2 as initiator and state canceled_by_initiator,
        // so user 2's row reads as a missed call.
        assertEquals(listOf("Boris Orlov", "Missed call"), activity.rowTexts("Boris Orlov"))
        // the newest call, between Boris and Vera, is not the viewer's
        assertEquals(listOf("Vera Sokolova", "Outgoing call, video"), activity.rowTexts("Vera Sokolova"))

        (shown(activity.window.decorView, "Boris Orlov")!!.parent as View).performClick()
        // The row click starts an activity by intent, which Robolectric only records. Each
        // recorded intent is replayed into the same activity as a new intent until
        // nextStartedActivity returns null.
        while (true) controller.newIntent(shadowOf(activity).nextStartedActivity ?: break)
        settle { activity.current() is ChatFragment }
        assertTrue(activity.current() is ChatFragment)
    }

    @Test
    fun aFailedLoadShowsTheErrorInPlaceOfTheList() {
        start(SEED)
        // Set after start, so sign-in goes through but the calls load does not, as the error text
        // check below expects.
        ApiRequest.accessToken = "revoked"
        val activity = openCallsTab()
        settle { shown(activity.window.decorView, "Could not load the calls") != null }
        assertTrue(activity.current() is ImCallsFragment)
        // No row of the seeded calls may show alongside the error.
        assertTrue(shown(activity.window.decorView, "Boris Orlov") == null)
        assertTrue(shown(activity.window.decorView, "Could not load the calls") != null)
    }

    @Test
    fun theExternalCallsScreenOpensByItsIntentAndSaysWhenThereAreNoCalls() {
        // The replace turns `"calls": [` into `"calls": [], "old_calls": [`, so the calls list is
        // empty and the three calls sit under another key.
        start(SEED.replace("\"calls\"", "\"calls\": [], \"old_calls\""))
        // The activity is built from the intent Navigator makes for the external fragment, not
        // through the tab.
        val intent = Navigator(ImCallsExternalFragment::class.java).createIntent(RuntimeEnvironment.getApplication())
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        val activity = controller.setup().get()
        settle { activity.current() is ImCallsExternalFragment && shown(activity.window.decorView, "No calls yet") != null }
        assertTrue(activity.current() is ImCallsExternalFragment)
        assertTrue(shown(activity.window.decorView, "No calls yet") != null)
        assertTrue(shown(activity.window.decorView, "Boris Orlov") == null)
    }

    private companion object {
        /**
         * Three users, of whom only user 1 has a login and password; three calls dated 300, 200
         * and 400; one message from user 2 to user 1.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"}
            ],
            "calls": [
                {"id": 1, "peer_id": 1, "initiator_id": 2, "state": "canceled_by_initiator", "video": 0, "date": 300},
                {"id": 2, "peer_id": 3, "initiator_id": 1, "state": "reached", "video": 1, "duration": 40, "date": 200},
                {"id": 3, "peer_id": 3, "initiator_id": 2, "state": "reached", "video": 0, "duration": 5, "date": 400}
            ],
            "messages": [
                {"id": 1, "from_id": 2, "peer_id": 1, "date": 100, "text": "Are you coming on Saturday?"}
            ]
        }"""
    }
}
