/*
 * Launches CommunityEventsFragment for groups from seed() through ClipsScreenRule. It checks the
 * first page, the follow-up page fetched at the end of the list, the empty state and the error
 * state. Each test polls with settle on the RecyclerPaginatedView's item count or on its empty or
 * error view.
 */
package com.vk.profile.ui.community

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A community's events, opened through the screen's builder as the app opens it, paged by the
 * next_from cursor from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityEventsFragmentTest {
    /**
     * Fills the server from seed() and signs in as user 1.
     */
    @get:Rule
    val rule = ClipsScreenRule(seed(), signedIn = 1)

    /**
     * The group id is negated for the builder, so group 7 is opened as UserId(-7).
     */
    private fun open(groupId: Long): ImNavigationDelegateActivity =
        rule.launch(CommunityEventsFragment.EventsFragmentBuilder(UserId(-groupId)).createIntent(RuntimeEnvironment.getApplication()))

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    /**
     * Zero until an adapter is set.
     */
    private fun count(list: RecyclerPaginatedView) = list.recyclerView.adapter?.itemCount ?: 0

    /**
     * Lays the list out first so that its children exist, then reads the titles of the first n
     * attached rows; with n = 0 it only lays the list out.
     */
    private fun firstTitles(list: RecyclerView, n: Int): List<String> {
        layOut(list)
        return (0 until n).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    @Test
    fun theScreenShowsTheCommunitysEventsAndPagesOnToTheRest() {
        val activity = open(7)
        val paginated = activity.findViewById<RecyclerPaginatedView>(R.id.list)
        settle { count(paginated) > 0 }

        assertEquals("Events", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("Event 1", "Event 2"), firstTitles(paginated.recyclerView, 2))
        // The first page is expected to hold at least 30 items, fewer than the 35 events in
        // seed().
        assertTrue(count(paginated) >= 30)

        // scrolled to its end, the list asks for the page after the cursor and then stops
        paginated.recyclerView.scrollToPosition(29)
        // Called with 0 to lay the list out at its new position, so that the rows at the end are
        // bound and the next page is requested.
        firstTitles(paginated.recyclerView, 0)
        settle { count(paginated) >= 35 }
        // the 35 events once each (and at most the footer row)
        assertTrue("${count(paginated)}", count(paginated) in 35..36)
    }

    @Test
    fun aCommunityWithoutEventsShowsTheEmptyState() {
        // Group 8 exists but has no events list.
        val activity = open(8)
        val paginated = activity.findViewById<RecyclerPaginatedView>(R.id.list)
        settle { paginated.emptyView?.isShown == true }
        assertTrue(paginated.emptyView.isShown)
    }

    @Test
    fun anUnknownCommunityShowsTheErrorState() {
        // Group 9 is not in seed(), so the request is expected to fail and no rows are added.
        val activity = open(9)
        val paginated = activity.findViewById<RecyclerPaginatedView>(R.id.list)
        settle { paginated.errorView?.isShown == true }
        assertTrue(paginated.errorView.isShown)
        assertEquals(0, count(paginated))
    }

    private fun seed(): String {
        val groups = JSONArray()
        val events = JSONArray()
        // Creates 35 event groups with ids 101 to 135, named "Event 1" to "Event 35", and lists
        // each id in group 7's events; for i = 1 the id is 101.
        for (i in 1..35) {
            groups.put(JSONObject().put("id", 100 + i).put("name", "Event $i").put("screen_name", "event$i"))
            events.put(100 + i)
        }
        groups.put(JSONObject().put("id", 7).put("name", "Hikers").put("events", events))
        groups.put(JSONObject().put("id", 8).put("name", "Readers"))
        val users = JSONArray().put(JSONObject().put("id", 1).put("first_name", "Anna").put("last_name", "Lebedeva")
            .put("login", "anna@example.org").put("password", "anna-pass"))
        return JSONObject().put("users", users).put("groups", groups).toString()
    }
}
