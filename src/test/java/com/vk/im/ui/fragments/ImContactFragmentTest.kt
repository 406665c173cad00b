/*
 * Runs the contact, group and profile screens inside one ImNavigationDelegateActivity against a
 * local ApiServer seeded from SEED, signed in as user 1. Clicks make the screens start activities.
 * deliverStarted feeds each started intent back to the same activity, and that is how navigation
 * moves here. settle then polls the main looper until the current fragment or the visible texts
 * match. Each test must call launch first, because tearDown closes the controller that launch
 * sets.
 */
package com.vk.im.ui.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.syvitix.android.fragments.ProfileFragment
import com.vk.auth.api.models.AuthResult
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The contact and group screens as the chat header opens them, against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ImContactFragmentTest {
    /**
     * Started fresh for each test and closed in tearDown.
     */
    private lateinit var server: ApiServer
    /**
     * Set only by launch.
     */
    private lateinit var controller: ActivityController<ImNavigationDelegateActivity>

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // Requests are pointed at the local server before the sign-in, so no call reaches another
        // host.
        ApiRequest.host = server.url()
        // Clears any token left by an earlier test; the sign-in supplies user 1's token.
        ApiRequest.accessToken = null
        val app = RuntimeEnvironment.getApplication()
        val result = AuthResult(server.store().tokenFor(1), 1)
        // Signs in with the store's token for user 1, then tells the auth listeners it succeeded.
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Takes the activity through pause, stop and destroy before the server closes.
        controller.pause().stop().destroy()
        server.close()
    }

    private fun launch(intent: Intent): ImNavigationDelegateActivity {
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        return controller.setup().get()
    }

    /**
     * The navigation delegate's current fragment, which is the screen on top.
     */
    private fun ImNavigationDelegateActivity.current(): BaseFragment? = navigationDelegate.getCurrentFragment()

    private fun settle(condition: () -> Boolean) {
        // Polls for up to 30 seconds, idling the main looper and sleeping 20 ms between checks. On
        // timeout it returns quietly, so the assertion after it reports the failure.
        val deadline = System.currentTimeMillis() + 30_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /** The intents the screens started reach the activity, as the system delivers them. */
    private fun ImNavigationDelegateActivity.deliverStarted() {
        // Drains the queue of started intents. Each one goes to the same activity through
        // newIntent, which may start more, until none are left.
        while (true) {
            controller.newIntent(shadowOf(this).nextStartedActivity ?: break)
        }
    }

    /**
     * Collects the text of visible TextViews, depth first in child order, and skips every hidden
     * subtree.
     */
    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    @Test
    fun theChatHeaderOpensTheContactScreenWhoseWriteButtonGoesBackToTheChat() {
        val app = RuntimeEnvironment.getApplication()
        val activity = launch(ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(app))
        // The chat must be the current screen before its header is clicked.
        settle { activity.current() is ChatFragment }

        activity.findViewById<View>(R.id.vkim_header_title).performClick()
        // The header's click only records an intent; the contact screen opens once it is
        // delivered.
        activity.deliverStarted()
        // Waits for the status text as well, which shows up only after the contact has loaded.
        settle { activity.current() is ImContactFragment && "I ride on weekends" in activity.texts() }
        assertTrue(activity.current() is ImContactFragment)
        val texts = activity.texts()
        assertTrue(texts.toString(), "Boris Orlov" in texts)
        assertTrue(texts.toString(), "https://vk.com/boris" in texts)
        // the phone and the page are profile rows: the contact or link icon before, the link icon after
        fun icons(id: Int) = activity.findViewById<TextView>(id).compoundDrawablesRelative.let { listOf(it[0], it[2]) }.map { shadowOf(it).createdFromResId }
        assertTrue(texts.toString(), "+7 900 000-00-02" in texts)
        // For the phone, the start icon is the contact icon and the end icon is the link icon; for
        // the page, both are the link icon. Index 0 of compoundDrawablesRelative is the start and
        // index 2 is the end.
        assertEquals(listOf(R.drawable.vkim_chat_profile_contact_alt_icon, R.drawable.vkim_chat_profile_link_icon), icons(R.id.vkim_contact_phone))
        assertEquals(listOf(R.drawable.vkim_chat_profile_link_icon, R.drawable.vkim_chat_profile_link_icon), icons(R.id.vkim_contact_link))

        // The write button goes back to ChatFragment through another delivered intent.
        activity.findViewById<View>(R.id.vkim_contact_write).performClick()
        activity.deliverStarted()
        settle { activity.current() is ChatFragment }
        assertTrue(activity.current() is ChatFragment)

        // the page link opens the person's page, whose counters the stand-in counts
        activity.findViewById<View>(R.id.vkim_header_title).performClick()
        activity.deliverStarted()
        // The page link is clicked only after the contact has loaded.
        settle { (activity.current() as? ImContactFragment)?.contactComponent?.contact != null }
        activity.current()!!.requireView().findViewById<View>(R.id.vkim_contact_link).performClick()
        activity.deliverStarted()
        fun counters() = (activity.current() as? ProfileFragment)?.view?.let { layOut(it).findViewById<TextView>(R.id.profile_counters)?.text?.toString() }
        // The counts come from SEED: user 2 has friends [1] and followers [3], owns one photo, and
        // has no posts.
        settle { counters() == "1 friend · 1 follower · 1 photo · 0 posts" }
        assertEquals("1 friend · 1 follower · 1 photo · 0 posts", counters())
        // The profile is for user 2, the person in the chat.
        assertEquals(UserId(2), (activity.current() as ProfileFragment).presenter.getUid())
    }

    @Test
    fun theGroupScreenShowsTheGroupAndAnUnknownUserShowsTheError() {
        val app = RuntimeEnvironment.getApplication()
        // The builder is given -7 and shows SEED's group 7.
        val activity = launch(ImGroupFragment.GroupFragmentBuilder(-7).createIntent(app))
        settle { "Hiking club" in activity.texts() }
        assertTrue(activity.current() is ImGroupFragment)
        assertTrue(activity.texts().toString(), "Trips every weekend" in activity.texts())
        assertTrue(activity.findViewById<View>(R.id.vkim_contact_write).isShown)

        // No user 99 exists in SEED, so loading fails.
        ImContactFragment.ContactFragmentBuilder(99).open(activity)
        activity.deliverStarted()
        settle { (activity.current() as? ImContactFragment)?.view?.findViewById<View>(R.id.vkim_contact_error)?.isShown == true }
        val contact = activity.current() as ImContactFragment
        assertEquals("Could not load the page", contact.requireView().findViewById<TextView>(R.id.vkim_contact_error).text.toString())
        // When the load fails, the error shows and the write button stays hidden.
        assertFalse(contact.requireView().findViewById<View>(R.id.vkim_contact_write).isShown)
    }

    private companion object {
        /**
         * User 2 carries the status, page name, phone, friends and followers that the contact and
         * profile checks read. Group 7 supplies the group screen.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "friends": [2]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "status": "I ride on weekends", "domain": "boris", "mobile_phone": "+7 900 000-00-02", "friends": [1], "followers": [3]},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"}
            ],
            "photos": [{"id": 1, "owner_id": 2, "album_id": 0, "date": 1}],
            "groups": [{"id": 7, "name": "Hiking club", "screen_name": "hikers", "description": "Trips every weekend"}],
            "messages": [
                {"id": 1, "from_id": 2, "peer_id": 1, "date": 100, "text": "Are you coming on Saturday?"}
            ]
        }"""
    }
}
