/*
 * Runs the badge screens in a Robolectric activity against a stub API server. The stub is seeded
 * with three users, two badges and three sender records, all owned by user 1. setUp signs in user
 * 1 with a token from the stub's store. Each test opens the screen through open, then polls with
 * waitFor until network results reach the adapter or the views, and reads card texts with texts.
 * Activities are kept in controllers so tearDown can shut each one down before the server closes.
 */
package com.vk.badges.screens.profile.list

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.badges.screens.profile.detailed.BadgeDetailsFragment
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The profile's badges, opened through the screen's own builder in the messenger's activity: the
 * grid of the badges the API gives (badges.get), and a badge's screen with its senders
 * (badges.getSenders), opened by a tap on its card.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileBadgesFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Every activity built in a test, so tearDown can pause, stop and destroy it.
     */
    private val controllers = ArrayList<ActivityController<ImNavigationDelegateActivity>>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
                          {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                          {"id": 3, "first_name": "Clara", "last_name": "Petrova"}],
                "badges": [{"id": 7, "title": "Star", "description": "A bright one"}, {"id": 8, "title": "Heart"}],
                "badge_senders": [{"id": 1, "owner_id": 1, "badge_id": 7, "sender_id": 2},
                                  {"id": 2, "owner_id": 1, "badge_id": 7, "sender_id": 3},
                                  {"id": 3, "owner_id": 1, "badge_id": 8, "sender_id": 2, "donut_sum": "100"}]}"""
        )
        ApiRequest.host = server.url()
        // A token for user 1, issued by this server's store.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        server.close()
    }

    /**
     * Polls for up to ten seconds, idling the main looper so results posted from background
     * threads get handled, and sleeping 20 ms between checks. On timeout it returns quietly and
     * leaves the assertion that follows to fail. The last idle runs anything posted after the
     * final check.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setup takes the activity through create, start and resume. The method then waits until the
     * navigation delegate shows a fragment of type F; reified makes that type check possible at
     * run time.
     */
    private inline fun <reified F : BaseFragment> open(intent: Intent): F {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controllers.add(c)
        val activity = c.setup().get()
        var current: BaseFragment? = null
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is F }
        return current as F
    }

    /**
     * Collects the text of every TextView under a view, depth first in child order; other leaf
     * views add nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun showsTheBadgesAndOpensABadgesSenders() {
        val fragment = open<ProfileBadgesFragment>(
            ProfileBadgesFragment.BadgesArgsBuilder(UserId(1), "Anna's badges").createIntent(app)
        )
        // User 1 holds badge 7 from senders 2 and 3 and badge 8 from sender 2, so two cards plus
        // the footer make three items.
        waitFor { fragment.adapter.itemCount == 3 }
        assertEquals(3, fragment.adapter.itemCount) // two cards and the footer
        assertEquals("Anna's badges", fragment.toolbar.title)
        val recycler = fragment.paginatedView.recyclerView
        // A view holder exists only once the RecyclerView has laid out that position, so the wait
        // comes before reading it.
        waitFor { recycler.findViewHolderForAdapterPosition(0) != null }
        val card = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        // Badge 7 has two sender records, hence "2 badges" on its card.
        assertEquals(listOf("Star", "2 badges"), texts(card))
        assertEquals(View.VISIBLE, fragment.paginatedView.visibility)
        assertEquals(View.GONE, fragment.progressBar.visibility)

        // The messenger's activity opens the badge's screen in its own navigation.
        card.performClick()
        val activity = fragment.requireActivity() as ImNavigationDelegateActivity
        var current: BaseFragment? = null
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is BadgeDetailsFragment }
        val details = current as BadgeDetailsFragment
        // The header plus one row for each of badge 7's two senders.
        waitFor { details.adapter.itemCount == 3 }
        assertEquals(3, details.adapter.itemCount) // the badge and its two senders
        val list = details.paginatedView.recyclerView
        waitFor { list.findViewHolderForAdapterPosition(2) != null }
        // The header shows the title, then the description and sender count in one TextView, split
        // by a newline.
        assertEquals(listOf("Star", "A bright one\nSent by 2 people"), texts(list.findViewHolderForAdapterPosition(0)!!.itemView))
        // Sender rows start with the sender's full name taken from the seeded users.
        assertEquals("Boris Orlov", texts(list.findViewHolderForAdapterPosition(1)!!.itemView).first())
        assertEquals("Clara Petrova", texts(list.findViewHolderForAdapterPosition(2)!!.itemView).first())
    }

    @Test
    fun aProfileWithoutBadgesShowsOnlyTheFooter() {
        val fragment = open<ProfileBadgesFragment>(
            ProfileBadgesFragment.BadgesArgsBuilder(UserId(2), "Boris").createIntent(app)
        )
        // The progress bar going away marks the end of loading.
        waitFor { fragment.progressBar.visibility == View.GONE }
        // User 2 owns no sender records, so only the footer is listed, and the error stub stays
        // hidden for this empty result.
        assertEquals(1, fragment.adapter.itemCount)
        assertEquals(View.GONE, fragment.stubView.visibility)
    }

    @Test
    fun anUnreachableApiShowsTheErrorAndRetryLoadsAgain() {
        // Closing the server first makes the first load fail.
        server.close()
        val fragment = open<ProfileBadgesFragment>(
            ProfileBadgesFragment.BadgesArgsBuilder(UserId(1), "Anna").createIntent(app)
        )
        waitFor { fragment.stubView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, fragment.stubView.visibility)
        assertEquals(View.GONE, fragment.progressBar.visibility)
        assertEquals(View.GONE, fragment.paginatedView.visibility)

        // A fresh server with one badge from one sender, so a successful retry yields one card
        // plus the footer.
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "badges": [{"id": 7, "title": "Star"}], "badge_senders": [{"id": 1, "owner_id": 1, "badge_id": 7, "sender_id": 1}]}""")
        ApiRequest.host = server.url()
        // Signs in again with a token from the new server's store, since the host now points
        // there.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        // The retry button sits inside the error stub.
        fragment.stubView.findViewById<View>(R.id.badgesErrorRetry).performClick()
        waitFor { fragment.adapter.itemCount == 2 }
        assertEquals(2, fragment.adapter.itemCount)
        assertEquals(View.GONE, fragment.stubView.visibility)
        assertEquals(View.VISIBLE, fragment.paginatedView.visibility)
    }
}
