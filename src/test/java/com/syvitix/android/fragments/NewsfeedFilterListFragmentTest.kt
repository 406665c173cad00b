/*
 * Opens NewsfeedFilterListFragment through its Descriptor as user 1 and checks the list of feed
 * bans against the ApiServer store. The list shows a People header above banned users and a
 * Communities header above banned groups. A row's action removes that ban on the server, drops the
 * row and any header left empty, and sets the fragment's result. The second test reads a feed
 * screen before and after the removal to show the ban's effect on posts.
 */
package com.syvitix.android.fragments

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.lists.RecyclerPaginatedView
import com.vk.newsfeed.impl.fragments.NewsfeedSectionFragment
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The list of whom the user hid from the feed, opened through its descriptor, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewsfeedFilterListFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    /**
     * Declared with get(), so the rule's server is read on each use rather than when the test
     * instance is built.
     */
    private val server get() = rule.server

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    /**
     * Header rows have no user_name view and are read as TextViews themselves, so one call gives
     * headers and names in screen order.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map {
        val row = list.getChildAt(it)
        (row.findViewById<TextView>(R.id.user_name) ?: row as TextView).text.toString()
    }

    @Test
    fun showsTheHiddenPeopleAndCommunitiesAndShowingOneInTheFeedAgainTakesItOff() {
        val app = RuntimeEnvironment.getApplication()
        val intent = NewsfeedFilterListFragment.Descriptor().createIntent(app)
        val activity = rule.launch(intent)
        val list = activity.findViewById<RecyclerView>(R.id.grid_list)
        // User 1 has two bans, user 2 and group 5, one under each header, which gives four rows;
        // user 2's own ban is not listed.
        settle { list.childCount == 4 }

        assertEquals(listOf("People", "Bob Stone", "Communities", "Club"), texts(list))
        assertEquals("Hidden from the feed", activity.findViewById<TextView>(R.id.grid_title).text.toString())

        // Row 1 is the banned user, and its user_action removes that ban.
        list.getChildAt(1).findViewById<TextView>(R.id.user_action).performClick()
        // With the only person gone, the People header goes too, leaving 2 rows.
        settle { list.childCount == 2 }

        assertEquals(listOf("Communities", "Club"), texts(list))
        // Ban 1 is deleted, while ban 2 and user 2's ban 3 stay in the store.
        assertEquals(listOf(2L to -5L, 3L to -5L), server.store().all("newsfeed_bans").map { it.getLong("id") to it.getLong("owner_id") })
        assertEquals("The person's posts are shown in the feed again", ShadowToast.getTextOfLatestToast())
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<NewsfeedFilterListFragment>().single()
        // -1 is only the fallback, so a missing extra fails this check instead of passing.
        assertEquals(1, fragment.resultData!!.getIntExtra("new_count", -1))
    }

    @Test
    fun aHiddenPersonsPostsStayOutOfTheFeedUntilShownAgain() {
        val app = RuntimeEnvironment.getApplication()
        // Each call launches a new feed screen, so the second reading reflects the bans as they
        // are at that moment, not a list already on screen.
        fun feed() = rule.launch(NewsfeedSectionFragment.Builder().withFeedType(app, 3).createIntent(app))
            .findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        val hidden = feed()
        settle { rowTexts(hidden, R.id.post_text).isNotEmpty() }
        // While user 1 bans user 2, only user 1's own post 2 is listed.
        assertEquals(listOf("Ann's note"), rowTexts(hidden, R.id.post_text))

        val list = rule.launch(NewsfeedFilterListFragment.Descriptor().createIntent(app)).findViewById<RecyclerView>(R.id.grid_list)
        settle { list.childCount == 4 }
        list.getChildAt(1).findViewById<TextView>(R.id.user_action).performClick()
        settle { list.childCount == 2 }

        val shown = feed()
        settle { rowTexts(shown, R.id.post_text).size == 2 }
        // Post 1 (date 200) is now listed before post 2 (date 100).
        assertEquals(listOf("Bob's trip", "Ann's note"), rowTexts(shown, R.id.post_text))
    }

    companion object {
        /**
         * Each ban belongs to the user in user_id, and owner_id is the hidden source, negative for
         * a group.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"},
                      {"id": 2, "first_name": "Bob", "last_name": "Stone"}],
            "groups": [{"id": 5, "name": "Club"}],
            "posts": [{"id": 1, "owner_id": 2, "from_id": 2, "date": 200, "text": "Bob's trip"},
                      {"id": 2, "owner_id": 1, "from_id": 1, "date": 100, "text": "Ann's note"}],
            "newsfeed_bans": [{"id": 1, "user_id": 1, "owner_id": 2}, {"id": 2, "user_id": 1, "owner_id": -5},
                              {"id": 3, "user_id": 2, "owner_id": -5}]
        }"""
    }
}
