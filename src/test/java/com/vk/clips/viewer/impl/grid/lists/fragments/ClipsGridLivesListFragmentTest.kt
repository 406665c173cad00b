/*
 * Starts an ApiServer seeded with three lives of owner 7, two ended and one active, points
 * ApiRequest at it and signs in user 1. It then opens ClipsGridLivesListFragment in an
 * ImNavigationDelegateActivity built from the LivesListBuilder intent. One test waits for the
 * LivesGridAdapter to fill, lays out the list, taps a cell and inspects the ClipsTabsFragment that
 * becomes the current fragment. The other opens owner 8 and waits on the paging state before
 * checking the placeholder.
 */
package com.vk.clips.viewer.impl.grid.lists.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.grid.lists.adapters.LivesGridAdapter
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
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
import stubs.ApiServer
import com.vk.clips.viewer.impl.feed.view.ClipsTabsFragment

/**
 * An owner's lives grid: it loads the owner's ended lives from the API stand-in, a tap opens the
 * clips feed on the owner's lives from the tapped one; an owner with none gets the placeholder.
 */
@RunWith(RobolectricTestRunner::class)
class ClipsGridLivesListFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Kept so tearDown can take the activity down; it is null only if open was never called.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "lives": [{"id": 1, "owner_id": 7, "title": "old live", "date": 100, "status": "ended"},
                         {"id": 2, "owner_id": 7, "title": "new live", "date": 200, "status": "ended"},
                         {"id": 3, "owner_id": 7, "title": "running", "date": 300, "status": "active"}]}"""
        )
        ApiRequest.host = server.url()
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
     * Runs queued main-looper work, checks the condition and sleeps 20 ms between tries. It stops
     * without failing after 10 seconds, so the next assertion reports the problem.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun open(owner: Long): ClipsGridLivesListFragment {
        val builder = ClipsGridLivesListFragment.LivesListBuilder()
        // The owner goes into the builder's args as a UserId parcelable under the base class's
        // key. This happens before createIntent builds the intent the activity is started with.
        builder.args.putParcelable(AbstractClipsGridListFragment.ARG_OWNER_ID, UserId(owner))
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, builder.createIntent(app))
        controller = c
        // Right after setup the delegate's current fragment is expected to be the grid; the cast
        // fails otherwise.
        return c.setup().get().navigationDelegate.getCurrentFragment() as ClipsGridLivesListFragment
    }

    @Test
    fun theGridShowsTheEndedLivesAndATapOpensThemInTheFeed() {
        val grid = open(7)
        val adapter = grid.adapter() as LivesGridAdapter
        // Two items, not three, because the active live is left out.
        settle { adapter.itemCount == 2 }
        // Newest first by date: new live (200) before old live (100).
        assertEquals(listOf("new live", "old live"), adapter.items.map { it.clip().title })

        val list = (grid.view as ViewGroup).getChildAt(0) as RecyclerView
        // Measured and laid out at 1080×1920 by hand, then the looper is idled, so a holder exists
        // for position 1.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The feed opens over the grid, on the owner's lives from the tapped one.
        val activity = controller!!.get()
        settle { activity.navigationDelegate.getCurrentFragment() is ClipsTabsFragment }
        val feed = activity.navigationDelegate.getCurrentFragment() as ClipsTabsFragment
        // A single tab: the owner's lives.
        assertEquals(listOf<ClipFeedTab>(ClipFeedTab.ProfileLives(UserId(7), mainTab = false)), feed.tabs.map { it.tab })
        val data = feed.initialData!!
        // fromPosition 1 is the tapped old live, and the videos keep the grid's order, ids 2 then
        // 1.
        assertEquals(1, data.fromPosition)
        assertEquals(listOf(2, 1), data.videos.map { it.videoId })
    }

    @Test
    fun anOwnerWithoutLivesGetsThePlaceholder() {
        val grid = open(8)
        // Waits for paging to finish with nothing more to load, rather than for an item count that
        // would be zero from the start anyway.
        settle { !grid.pagingState().isLoading && grid.pagingState().isEnd() }
        // The placeholder is the container's second child, after the list.
        val placeholder = (grid.view as ViewGroup).getChildAt(1)
        assertEquals(View.VISIBLE, placeholder.visibility)
        assertTrue(grid.adapter().itemCount == 0)
    }
}
