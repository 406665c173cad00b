/*
 * Runs the donut friends screen under Robolectric through ClipsScreenRule, built from SEED with
 * signedIn = 1, and checks what the list shows for three communities. Each test opens the screen
 * by group id and waits with settle until rows, the empty view or the error view appear. It then
 * reads the row names through the rule's rowTexts helper. The error test also adds the missing
 * group to the server's store and clicks the error view's button, so the second load sees the
 * changed store.
 */
package com.vk.profile.ui.donut

import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The friends who are dons of a community, opened through the screen's builder as the app opens
 * it, with the list paged from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DonutFriendsFragmentTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh rule seeded from
     * the same SEED.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    /**
     * A getter, so every access goes through the rule and yields the rule's current server.
     */
    private val server get() = rule.server

    /**
     * The builder takes the community as UserId(-groupId), so open(7) passes UserId(-7), while the
     * seed and the store keep the group under id 7.
     */
    private fun open(groupId: Long): ImNavigationDelegateActivity =
        rule.launch(DonutFriendsFragment.Builder(UserId(-groupId)).createIntent(RuntimeEnvironment.getApplication()))

    /**
     * Waits through the rule, because the list fills only after the load answers.
     */
    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    /**
     * Names read from each row's donut_friend_name view, in row order.
     */
    private fun names(list: RecyclerView) = rowTexts(list, R.id.donut_friend_name)

    @Test
    fun theScreenListsTheViewersFriendsWhoAreDonsOfTheCommunity() {
        // Group 7 has donors 2, 3 and 4, and user 1's friends are 2, 3 and 5, so the expected
        // intersection is users 2 and 3.
        val activity = open(7)
        val paginated = activity.findViewById<RecyclerPaginatedView>(R.id.donut_friends_list)
        // The adapter can be null before the list is set up, so it falls back to a count of 0 and
        // keeps polling.
        settle { (paginated.recyclerView.adapter?.itemCount ?: 0) > 0 }

        assertEquals("Friends who are dons", activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.donut_friends_toolbar).title)
        // Boris and Vera are friends and dons; Gleb is a don but no friend; Dina a friend but no don
        assertEquals(listOf("Boris Orlov", "Vera Sokolova"), names(paginated.recyclerView))
    }

    @Test
    fun aCommunityWithoutDonFriendsShowsTheEmptyState() {
        // Group 8's only donor is user 4, who is not among user 1's friends, so the intersection
        // is empty.
        val activity = open(8)
        val paginated = activity.findViewById<RecyclerPaginatedView>(R.id.donut_friends_list)
        // The null-safe check keeps the polling from throwing while emptyView is not there yet.
        settle { paginated.emptyView?.isShown == true }

        assertTrue(paginated.emptyView.isShown)
        // Uses !!, so this also fails if the empty state shows without any adapter set.
        assertEquals(0, paginated.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun anUnknownCommunityShowsTheErrorStateAndRetryLoadsTheList() {
        // Group 9 is not in SEED, so the first load fails with the server's error.
        val activity = open(9)
        val paginated = activity.findViewById<RecyclerPaginatedView>(R.id.donut_friends_list)
        settle { paginated.errorView?.isShown == true }
        assertTrue(paginated.errorView.isShown)
        // the API's own message reaches the user
        assertEquals("Not found", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        // the community appears with a friend among its dons: retrying shows it
        server.store().add("groups", org.json.JSONObject().put("id", 9).put("name", "Late").put("donors", org.json.JSONArray().put(3)))
        // The retry control is found as the first Button child of the error view, not by id.
        val errorView = paginated.errorView as android.view.ViewGroup
        (0 until errorView.childCount).map { errorView.getChildAt(it) }.first { it is android.widget.Button }.performClick()
        // Group 9 now lists donor 3, who is one of user 1's friends.
        settle { (paginated.recyclerView.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Vera Sokolova"), names(paginated.recyclerView))
    }

    companion object {
        /**
         * Users 1 to 5 and two groups; only user 1 has a login and a friends list, and the
         * screen's result is expected to be filtered by that list.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "friends": [2, 3, 5]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"},
                {"id": 4, "first_name": "Gleb", "last_name": "Petrov"},
                {"id": 5, "first_name": "Dina", "last_name": "Ivanova"}
            ],
            "groups": [
                {"id": 7, "name": "Hikers", "donors": [2, 3, 4]},
                {"id": 8, "name": "Readers", "donors": [4]}
            ]
        }"""
    }
}
