/*
 * Runs two screens through ClipsScreenRule with user 1 signed in: the clips feed and the friend
 * requests screen, each launched from the intent that the router or the sections bridge starts.
 * Accepting a request on the second screen is watched on the feed page through each clip's
 * isOwnerFriend. The feed's ActivityController is kept so that the feed can be paused between the
 * two accepts.
 */
package com.vk.clips.viewer.impl.feed.controller

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.bridges.SectionsBridge
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.clips.viewer.impl.feed.view.ClipFeedListFragment
import com.vk.clips.viewer.impl.feed.view.ClipsTabsFragment
import com.vk.friends.FriendRequestsFragment
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import xsna.ClipsComponent

/**
 * A shown page of the clips feed takes the friend status broadcasts that the friend requests
 * screen sends when a request is answered: the clips of that author show the new state; a paused
 * page no longer takes them.
 */
@RunWith(RobolectricTestRunner::class)
class ClipFeedStatusBroadcastTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Taken from rule.controller right after the feed is launched and before openRequests launches
     * the next screen, so pause and resume act on the feed's activity.
     */
    private lateinit var feed: ActivityController<ImNavigationDelegateActivity>

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    private fun openFeed(): ClipFeedListFragment {
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class)
        val tabs = rule.launch(shadowOf(app).nextStartedActivity).current() as ClipsTabsFragment
        feed = rule.controller
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        // The feed is ready once its page holds all three seeded clips.
        settle { (page()?.items()?.size ?: 0) == 3 }
        return page()!!
    }

    private fun openRequests(): RecyclerView {
        SectionsBridge.get().openFriendRequests(app, "friends_requests")
        val activity = rule.launch(shadowOf(app).nextStartedActivity)
        settle { activity.current() is FriendRequestsFragment }
        val list = activity.current()!!.requireView().findViewById<RecyclerPaginatedView>(R.id.list).recyclerView
        // Rows are later read by child index, so the adapter's items are awaited before the list
        // goes through layOut and is returned.
        settle { list.adapter?.itemCount == 3 }
        return layOut(list)
    }

    /** Accepts the request of row (1 Vera, 2 Boris) and waits until the screen shows it accepted. */
    private fun accept(list: RecyclerView, row: Int) {
        list.getChildAt(row).findViewById<View>(R.id.friend_request_accept).performClick()
        settle { list.getChildAt(row)?.findViewById<TextView>(R.id.friend_request_mutual)?.text?.toString() == "Request accepted" }
        assertEquals("Request accepted", list.getChildAt(row).findViewById<TextView>(R.id.friend_request_mutual).text.toString())
    }

    /**
     * Gives each item's isOwnerFriend in feed order, null until a status arrives; every item is
     * cast to a clip, so a non-clip item would fail the test.
     */
    private fun ClipFeedListFragment.authorStates() = items().map { (it as ClipFeedItem.Clip).isOwnerFriend }

    @Test
    fun anAcceptedFriendRequestReachesTheShownFeedButNotAPausedOne() {
        val page = openFeed()
        assertEquals(listOf(null, null, null), page.authorStates())
        val requests = openRequests()

        accept(requests, 2)
        // Row 2 answers the request from user 2, who owns clip 2; with clips ordered newest first
        // (dates 1003, 1002, 1001), that clip sits at index 1.
        settle { page.authorStates()[1] == true }
        // Boris's clip shows him a friend; the others stay as they were.
        assertEquals(listOf(null, true, null), page.authorStates())

        // With the feed paused, accepting row 1 (user 3, owner of clip 1 at index 0) must leave
        // index 0 null.
        feed.pause()
        accept(requests, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(null, true, null), page.authorStates())
        // shown again, so that the rule closes it as it closes every launched screen
        feed.resume()
    }

    companion object {
        /**
         * Users 2 and 3 each have a request to user 1, the signed-in user; the clips belong to
         * users 3, 2 and 4 in date order.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "friends": [4]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "friends": [4]},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova", "friends": [4]},
                {"id": 4, "first_name": "Gleb", "last_name": "Petrov", "friends": [1, 2, 3]}
            ],
            "friend_requests_out": [
                {"id": 1, "from_id": 2, "user_id": 1},
                {"id": 2, "from_id": 3, "user_id": 1}
            ],
            "clips": [
                {"id": 1, "owner_id": 3, "title": "clip 1", "date": 1003},
                {"id": 2, "owner_id": 2, "title": "clip 2", "date": 1002},
                {"id": 3, "owner_id": 4, "title": "clip 3", "date": 1001}
            ]
        }"""
    }
}
