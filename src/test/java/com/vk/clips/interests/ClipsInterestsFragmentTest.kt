/*
 * Each test signs in as user 1 and launches the fragment's intent through the rule. Tiles are
 * keyed by their title text, and every click is followed by a wait until the expected state shows.
 * Results are read back from the saved_interests rows of the server store, filtered by user.
 */
package com.vk.clips.interests

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.interests.impl.R
import com.vk.clips.interests.impl.v2.ui.ClipsInterestsFragment
import com.vk.clips.interests.impl.v2.ui.button.ButtonStyle
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The clips interests onboarding opened through its Builder: the catalog from
 * shortVideo.getInterests, picks through the main and nested steps saved by
 * shortVideo.saveInterests; Back, Skip and the load error's retry.
 */
@RunWith(RobolectricTestRunner::class)
class ClipsInterestsFragmentTest {
    /**
     * Serves this file's seed before each test and closes the activities and the server
     * afterwards. No user is signed in until open() does it.
     */
    @get:Rule
    val app = ClipsScreenRule(SEED)

    /**
     * Unlike the rule's waitFor, each round advances the main looper's clock by 200 ms, so tasks
     * posted with a delay also run. It returns as soon as the condition holds; after 10 s it just
     * returns and leaves the failure to the caller's asserts.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * Signs in as user 1, launches the builder's intent with the chosen button style and waits
     * until ClipsInterestsFragment is current.
     */
    private fun open(style: ButtonStyle = ButtonStyle.NEXT_AND_SKIP): ImNavigationDelegateActivity {
        app.signIn()
        val intent = ClipsInterestsFragment.Builder().setNextButtonStyle(style)
            .createIntent(RuntimeEnvironment.getApplication())
        return app.launch(intent).also { activity -> settle { activity.current() is ClipsInterestsFragment } }
    }

    private fun ImNavigationDelegateActivity.view(id: Int): View = current()!!.requireView().findViewById(id)

    /**
     * Only rows attached to the list count, and rows are keyed by their title, so each title in a
     * step must be unique.
     */
    private fun ImNavigationDelegateActivity.tiles(): Map<String, View> {
        val list = view(R.id.recycler) as RecyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.clips_interest_title).text.toString() }
    }

    private fun ImNavigationDelegateActivity.waitTiles(vararg titles: String) {
        // Waits for exactly these titles, then asserts so that a timeout fails showing both sets.
        settle { current() is ClipsInterestsFragment && tiles().keys == titles.toSet() }
        assertEquals(titles.toSet(), tiles().keys)
    }

    /**
     * Ids of user 1's saved_interests rows, in store order.
     */
    private fun saved(): List<String> =
        app.server.store().all("saved_interests").filter { it.optLong("user_id") == 1L }.map { it.getString("id") }

    @Test
    fun picksMainAndNestedInterestsAndSavesThem() {
        val activity = open()
        activity.waitTiles("Music", "Sport")
        val next = activity.view(R.id.clips_interests_next)
        // the saved pick comes picked; unpicking it leaves nothing for Next
        assertTrue(activity.tiles().getValue("Sport").isSelected)
        activity.tiles().getValue("Sport").performClick()
        settle { activity.tiles()["Sport"]?.isSelected == false && !next.isEnabled }
        assertFalse(next.isEnabled)

        activity.tiles().getValue("Music").performClick()
        settle { activity.tiles()["Music"]?.isSelected == true && next.isEnabled }
        assertTrue(next.isEnabled)
        next.performClick()
        // Rock and Jazz have parent_id music in the seed, so picking Music leads to them as the
        // nested step.
        activity.waitTiles("Rock", "Jazz")

        // Back returns to the main step with the pick kept
        activity.view(R.id.back_arrow).performClick()
        activity.waitTiles("Music", "Sport")
        assertTrue(activity.tiles().getValue("Music").isSelected)
        next.performClick()
        activity.waitTiles("Rock", "Jazz")
        activity.tiles().getValue("Rock").performClick()
        settle { activity.tiles()["Rock"]?.isSelected == true }
        // The last Next saves and leaves: either the activity finishes or another screen becomes
        // current.
        next.performClick()

        settle { activity.isFinishing || activity.current() !is ClipsInterestsFragment }
        // The new picks replace the sport row this user had saved.
        assertEquals(listOf("music", "rock"), saved())
        assertTrue(activity.isFinishing || activity.current() !is ClipsInterestsFragment)
    }

    @Test
    fun skipFinishesWithoutSaving() {
        // Anna saved Sport before; Boris's pick is not hers
        val activity = open()
        activity.waitTiles("Music", "Sport")
        activity.tiles().getValue("Music").performClick()
        settle { activity.tiles()["Music"]?.isSelected == true }
        activity.view(R.id.clips_interests_skip).performClick()
        settle { activity.isFinishing || activity.current() !is ClipsInterestsFragment }
        assertTrue(activity.isFinishing || activity.current() !is ClipsInterestsFragment)
        // Both seed rows are unchanged, so Skip stored the Music pick nowhere.
        assertEquals(listOf("sport"), saved())
        assertEquals(listOf("music"), app.server.store().all("saved_interests").filter { it.optLong("user_id") == 2L }.map { it.getString("id") })
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoadsAgain() {
        val host = ApiRequest.host
        // With requests sent to this host, the catalog load fails. The rule still restores its own
        // host after the test.
        ApiRequest.host = "http://127.0.0.1:9"
        val activity = open(ButtonStyle.NEXT_ONLY)
        settle { activity.view(R.id.content).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.view(R.id.content).visibility)
        assertEquals(View.GONE, activity.view(R.id.recycler).visibility)
        assertEquals(View.GONE, activity.view(R.id.clips_interests_skip).visibility)

        // Restoring the server's host before the retry lets the second load reach the seed.
        ApiRequest.host = host
        activity.view(R.id.action_button).performClick()
        activity.waitTiles("Music", "Sport")
        // Once the tiles show, the error content is hidden again.
        assertEquals(View.GONE, activity.view(R.id.content).visibility)
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "photo_100": "http://127.0.0.1/anna.jpg"}],
            "interests": [
                {"id": "music", "label": "Music", "emoji": "&#127925;"},
                {"id": "sport", "label": "Sport", "emoji": "&#9917;"},
                {"id": "rock", "label": "Rock", "emoji": "&#127928;", "parent_id": "music"},
                {"id": "jazz", "label": "Jazz", "emoji": "&#127927;", "parent_id": "music"},
                {"id": "football", "label": "Football", "emoji": "&#9917;", "parent_id": "sport"}
            ],
            "saved_interests": [
                {"id": "sport", "title": "Sport", "user_id": 1},
                {"id": "music", "title": "Music", "user_id": 2}
            ]
        }"""
    }
}
