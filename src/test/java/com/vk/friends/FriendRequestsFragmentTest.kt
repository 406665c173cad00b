/*
 * Runs the friend requests screen against a local ApiServer seeded from SEED, signed in as user 1.
 * setUp points ApiRequest at the server and signs in. open asks SectionsBridge to start the
 * screen, builds ImNavigationDelegateActivity from the started intent, and waits until the current
 * fragment is FriendRequestsFragment and its list holds the given number of rows. Results arrive
 * asynchronously, so each step polls with waitFor before it asserts, and the server's store is
 * read directly to see what the API calls changed. tearDown destroys the last activity and then
 * closes the server.
 */
package com.vk.friends

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.bridges.SectionsBridge
import com.syvitix.android.fragments.ProfileFragment
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.syvitix.android.fragments.friends.lists.FriendsAllRequestsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import shared.FriendsCounters
import stubs.ApiServer

/**
 * The friend requests screen, opened as a catalog opens it (the app's SectionsBridge) in the
 * messenger's activity: friends.getRequests lists the requesters with their friends in common,
 * the requests are marked viewed, and a request is accepted, declined or all moved to followers; a
 * row opens the person's page.
 */
@RunWith(RobolectricTestRunner::class)
class FriendRequestsFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Nullable because open assigns it; after a second open it points at the newer activity, and
     * tearDown destroys only that one.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // From here on every ApiRequest goes to this server.
        ApiRequest.host = server.url()
        // Signs in as user 1 with the token the store issues for that id, and tells the auth
        // listeners, as a real sign-in would.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Polls for up to ten seconds, idling the main looper and sleeping 20 ms between checks so
     * background work can post back. It never fails by itself: the assertion after each call is
     * what reports a timeout. The final idle runs whatever the last check let through.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the screen through the bridge and the intent it starts; waits for [rows] rows. */
    private fun open(rows: Int): RecyclerView {
        SectionsBridge.get().openFriendRequests(app, "friends_requests")
        // Robolectric records the started intent rather than launching it, so it is taken from the
        // shadow application and built here.
        val intent: Intent = shadowOf(app).nextStartedActivity
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        // The requests fragment is pushed after setup, so this waits until the navigation delegate
        // reports it as current.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is FriendRequestsFragment }
        val list = current!!.requireView().findViewById<com.vk.lists.RecyclerPaginatedView>(R.id.list).recyclerView
        // Three rows here: a header row and one row for each of the two requests to user 1 in the
        // seed.
        waitFor { list.adapter?.itemCount == rows }
        return list
    }

    private fun texts(list: RecyclerView, id: Int): List<String> {
        // A bare RecyclerView has no parent to size it, so it is measured and laid out at 1080 by
        // 1920 to bind its child views; children without the id are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /**
     * Senders of the requests to user 1 still stored, that is, still open.
     */
    private fun requesters() = server.store().all("friend_requests_out").filter { it.getLong("user_id") == 1L }.map { it.getLong("from_id") }

    @Test
    fun listsTheRequestsWithMutualFriendsMarksThemViewedAcceptsOneAndARowOpensThePerson() {
        val list = open(3)
        assertEquals(listOf("2 friend requests"), texts(list, R.id.friend_requests_title))
        // newest first, each with the friends it has in common with Anna
        assertEquals(listOf("Vera Sokolova", "Boris Orlov"), texts(list, R.id.profile_item_name))
        assertEquals(listOf("2 mutual friends", "1 mutual friend"), texts(list, R.id.friend_request_mutual))
        // Opening the screen marks every stored request as viewed and brings the local new-request
        // counter down to zero.
        waitFor { server.store().all("friend_requests_out").all { it.optInt("viewed") == 1 } }
        assertTrue(server.store().all("friend_requests_out").all { it.optInt("viewed") == 1 })
        waitFor { FriendsCounters.newRequestsCount == 0 }
        assertEquals(0, FriendsCounters.newRequestsCount)

        // Row 1 holds user 3's request, the newer one. Accepting keeps the row, swaps its
        // mutual-friends line for the confirmation, and lowers the header count from 2 to 1.
        list.getChildAt(1).findViewById<View>(R.id.friend_request_accept).performClick()
        waitFor { texts(list, R.id.friend_request_mutual).firstOrNull() == "Request accepted" }
        assertEquals(listOf("Request accepted", "1 mutual friend"), texts(list, R.id.friend_request_mutual))
        assertEquals(listOf("1 friend request"), texts(list, R.id.friend_requests_title))
        // Only user 2's request is left, and user 1's friends now include 3.
        assertEquals(listOf(2L), requesters())
        assertTrue(server.store().byId("users", 1).getJSONArray("friends").toString().contains("3"))

        // the header opens all the requests still open
        list.getChildAt(0).findViewById<View>(R.id.friend_requests_title).performClick()
        var all: BaseFragment? = null
        // Waits until the all-requests screen has loaded items; only user 2 is listed there,
        // because user 3's request was accepted.
        waitFor { all = controller!!.get().navigationDelegate.getCurrentFragment(); (all as? FriendsAllRequestsFragment)?.adapter?.items?.isNotEmpty() == true }
        assertEquals(listOf("Boris Orlov"), (all as FriendsAllRequestsFragment).adapter.items.map { it.fullName })

        // Row 2 is user 2; tapping the row opens a ProfileFragment whose presenter holds that user
        // id.
        list.getChildAt(2).performClick()
        waitFor { controller!!.get().navigationDelegate.getCurrentFragment() is ProfileFragment }
        assertEquals(UserId(2), (controller!!.get().navigationDelegate.getCurrentFragment() as ProfileFragment).presenter.getUid())
    }

    @Test
    fun hideAllMovesTheRequestsToTheFollowersAndAcceptingOneMakesAFriend() {
        val before = open(3)
        // Hide-all turns both open requests into followers, and the header switches from a request
        // count to a follower count.
        before.getChildAt(0).findViewById<View>(R.id.friend_requests_hide_all).performClick()
        waitFor { texts(before, R.id.friend_requests_title) == listOf("2 followers") }
        assertEquals(listOf("2 followers"), texts(before, R.id.friend_requests_title))

        // opened afresh, the page has only the followers
        controller?.pause()?.stop()?.destroy()
        val list = open(3)
        assertEquals(listOf("2 followers"), texts(list, R.id.friend_requests_title))
        // in the order they were sent
        assertEquals(listOf("Boris Orlov", "Vera Sokolova"), texts(list, R.id.profile_item_name))
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.friend_requests_hide_all).visibility)
        // No request to user 1 is left in the store.
        assertEquals(emptyList<Long>(), requesters())

        // Row 1 is now user 2, the first follower. Accepting appends 2 to user 1's friends [4,5]
        // and leaves 3 as the only follower. Follower rows have an empty mutual-friends line.
        list.getChildAt(1).findViewById<View>(R.id.friend_request_accept).performClick()
        waitFor { texts(list, R.id.friend_requests_title) == listOf("1 follower") }
        assertEquals(listOf("Request accepted", ""), texts(list, R.id.friend_request_mutual))
        assertEquals("[4,5,2]", server.store().byId("users", 1).getJSONArray("friends").toString())
        assertEquals("[3]", server.store().byId("users", 1).getJSONArray("followers").toString())
    }

    @Test
    fun withNoRequestsLeftTheHeaderCountsNoFollowersBeforeHideAll() {
        // Accepting one request and declining the other leaves the header at 0 requests, with
        // hide-all hidden.
        val list = open(3)
        list.getChildAt(1).findViewById<View>(R.id.friend_request_accept).performClick()
        waitFor { texts(list, R.id.friend_requests_title) == listOf("1 friend request") }
        list.getChildAt(2).findViewById<View>(R.id.friend_request_decline).performClick()
        // A decline removes its row, so the list drops from 3 items to 2: the header and the
        // accepted row.
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals(listOf("0 friend requests"), texts(list, R.id.friend_requests_title))
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.friend_requests_hide_all).visibility)
    }

    @Test
    fun declineRemovesTheRowAndAFailedDeclineKeepsItWithTheError() {
        val list = open(3)
        // Row 2 is user 2; declining removes it from both the list and the store, which leaves
        // user 3's request.
        list.getChildAt(2).findViewById<View>(R.id.friend_request_decline).performClick()
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Vera Sokolova"), texts(list, R.id.profile_item_name))
        assertEquals(listOf("1 friend request"), texts(list, R.id.friend_requests_title))
        assertEquals(listOf(3L), requesters())

        // Vera took her request back meanwhile: the server answers Not found, the row stays
        server.store().all("friend_requests_out").forEach { server.store().remove("friend_requests_out", it.getLong("id")) }
        list.getChildAt(1).findViewById<View>(R.id.friend_request_decline).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Not found", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Vera Sokolova"), texts(list, R.id.profile_item_name))
    }

    companion object {
        /**
         * The friends lists set the mutual counts: user 3 shares 4 and 5 with user 1, while user 2
         * shares only 4. Request 2, from user 3, has the higher id and is listed first.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "friends": [4, 5]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "friends": [4]},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova", "friends": [4, 5]},
                {"id": 4, "first_name": "Gleb", "last_name": "Petrov", "friends": [1, 2, 3]},
                {"id": 5, "first_name": "Dina", "last_name": "Ivanova", "friends": [1, 3]}
            ],
            "friend_requests_out": [
                {"id": 1, "from_id": 2, "user_id": 1},
                {"id": 2, "from_id": 3, "user_id": 1}
            ]
        }"""
    }
}
