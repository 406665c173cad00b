/*
 * Launches the messenger's navigation activity on GroupsRecommendationsFragment against a local
 * API server and reads the suggestion cards back from its recycler view. open starts the server
 * from a seed and points ApiRequest at it. It then signs user 1 in through ImAuth, notifies the
 * auth listeners and idles the looper until the navigation delegate reports the fragment. settle
 * idles and forces a 1080 x 1920 layout of the list until a condition holds. tearDown ends the
 * activity and closes the server, and one test calls it between two launches.
 */
package com.vk.communities

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The suggested communities screen, opened through GroupsRecommendationsFragment's builder in the
 * messenger's activity: groups.getSuggestions on the API stand-in fills it; a closed card leaves it,
 * a card's join button joins its community (groups.join).
 */
@RunWith(RobolectricTestRunner::class)
class GroupsRecommendationsFragmentTest {
    /**
     * Nullable so that tearDown works whether or not open ran.
     */
    private var server: ApiServer? = null
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server?.close()
    }

    /**
     * The do-while makes at least one pass. Each pass idles, then measures and lays out the list
     * so new rows exist as children before the condition reads them. On timeout it returns quietly
     * and the following asserts fail.
     */
    private fun settle(fragment: GroupsSuggestionsFragment, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            fragment.paginatedView?.recyclerView?.let {
                it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                it.layout(0, 0, 1080, 1920)
            }
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun open(seed: String, token: (ApiServer) -> String): GroupsSuggestionsFragment {
        val s = ApiServer.start(seed)
        server = s
        ApiRequest.host = s.url()
        ApiRequest.accessToken = null
        // token decides what the sign-in carries: a token from the server's store, or a string the
        // server rejects.
        val result = AuthResult(token(s), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java,
            GroupsRecommendationsFragment.Builder().createIntent(app)).setup()
        var current: BaseFragment? = null
        val end = System.currentTimeMillis() + 10_000
        // Polls until the delegate shows the fragment. If it never appears within ten seconds, the
        // cast below fails.
        while (current !is GroupsRecommendationsFragment && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            current = controller!!.get().navigationDelegate.getCurrentFragment()
        }
        return current as GroupsRecommendationsFragment
    }

    private fun cards(fragment: GroupsSuggestionsFragment): List<String> {
        val list = fragment.paginatedView!!.recyclerView
        // Reads only rows attached as children, so the forced 1920 px height bounds what is seen.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.group_suggestion_name).text.toString() }
    }

    private fun statuses(fragment: GroupsSuggestionsFragment): List<String> {
        val list = fragment.paginatedView!!.recyclerView
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.group_suggestion_status).text.toString() }
    }

    @Test
    fun theScreenListsTheSuggestionsAndDropsAClosedCard() {
        val fragment = open(SEED) { it.store().tokenFor(1) }
        // Four suggestions are seeded, and three cards are expected.
        settle(fragment) { cards(fragment).size == 3 }
        assertEquals("Suggested communities", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title.toString())
        // the suggestion whose community is not seeded is skipped
        assertEquals(listOf("Book club", "Runners", "Chess"), cards(fragment))

        // Closes the second card, Runners.
        fragment.paginatedView!!.recyclerView.getChildAt(1).findViewById<View>(R.id.group_suggestion_close).performClick()
        settle(fragment) { cards(fragment).size == 2 }
        assertEquals(listOf("Book club", "Chess"), cards(fragment))

        // joining an open community makes the user a member, a closed one gets a request (groups.join)
        assertEquals(listOf("Join", "Join"), statuses(fragment))
        // Clicks the status buttons of the first two cards: Book club, which is open, and Chess,
        // which is closed.
        repeat(2) { fragment.paginatedView!!.recyclerView.getChildAt(it).findViewById<View>(R.id.group_suggestion_status).performClick() }
        settle(fragment) { statuses(fragment) == listOf("You are a member", "Request sent") }
        assertEquals(listOf("You are a member", "Request sent"), statuses(fragment))
        // Reads member_status from the server's store for groups 6 and 8 to confirm each join was
        // recorded.
        assertEquals(listOf(1, 4), listOf(6L, 8L).map { server!!.store().byId("groups", it).optInt("member_status") })
    }

    @Test
    fun anApiErrorShowsTheErrorStateAndNoSuggestionsTheEmptyOne() {
        // A token the server rejects makes the load fail.
        val failed = open(SEED) { "not-a-token" }
        settle(failed) { failed.paginatedView!!.errorView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, failed.paginatedView!!.errorView.visibility)
        // After the error the adapter holds no items.
        assertEquals(0, failed.adapter.itemCount)
        // Ends the first activity and server before the second launch. @After runs tearDown again
        // for the second pair.
        tearDown()

        // The regex empties the seed's suggestion array by matching up to the first ']'. This
        // works only because the array holds no nested brackets.
        val empty = open(SEED.replace(Regex("\"group_suggestions\": \\[[^]]*]"), "\"group_suggestions\": []")) { it.store().tokenFor(1) }
        settle(empty) { empty.paginatedView!!.emptyView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.paginatedView!!.emptyView.visibility)
    }

    companion object {
        /**
         * Group 9 is suggested but has no entry in groups. Group 8 is closed through is_closed.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"}],
            "groups": [{"id": 6, "name": "Book club"}, {"id": 7, "name": "Runners"}, {"id": 8, "name": "Chess", "is_closed": 1}],
            "group_suggestions": [{"id": 6, "description": "Friends read here"}, {"id": 9, "description": "Gone"}, {"id": 7, "description": "Near you"}, {"id": 8, "description": ""}]
        }"""
    }
}
