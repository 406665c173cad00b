/*
 * Opens the clips feed through ClipsComponent's router with the Originals tab first, then checks
 * ClipOriginalsFragment. The checks cover the playlists it lists from the server's clips_originals
 * store, the screen it reports for tracking, opening a playlist, the empty text, and the retry
 * after a failed load. ClipsScreenRule supplies the server, the signed-in user, activity
 * launching, and settle, which idles until a condition holds. openFeed returns the activity and
 * the originals page once that page has a view.
 */
package com.vk.catalog2.clips

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.catalog2.core.R
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.view.ClipsTabsFragment
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.common.id.UserId
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.NavigatorKeys
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import xsna.ClipsComponent

/**
 * The originals as the clips feed shows them: a tab of the feed the clips router opens, the
 * originals' playlists from the API stand-in (catalog.getClipsOriginals), each opening its playlist.
 */
@RunWith(RobolectricTestRunner::class)
class ClipOriginalsFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(ClipsScreenRule.SEED, signedIn = 1)

    /**
     * count is fixed at 3. id and owner are what the opened playlist's arguments must carry.
     */
    private fun original(id: Int, owner: Int, title: String) =
        JSONObject().put("id", id).put("owner_id", owner).put("title", title).put("count", 3)

    /** The clips feed with the originals tab first, opened through the clips router. */
    private fun openFeed(): Pair<ImNavigationDelegateActivity, ClipOriginalsFragment> {
        val start = rule.launch(null)
        ClipsComponent.get().router().openClipsFeed(start, listOf(ClipFeedTab.Originals, ClipFeedTab.TopVideo), null, null)
        // If the router started another activity, that intent is launched; otherwise the feed
        // stays in the start activity.
        val activity = shadowOf(start).nextStartedActivity?.let { rule.launch(it) } ?: start
        var page: ClipOriginalsFragment? = null
        // Waits until the current fragment is a ClipsTabsFragment holding an originals page that
        // has a view. If that never happens, page stays null and checkNotNull fails with "no
        // originals page".
        rule.settle {
            val tabs = activity.current() as? ClipsTabsFragment
            page = tabs?.childFragmentManager?.fragments?.filterIsInstance<ClipOriginalsFragment>()?.firstOrNull()
            page?.view != null
        }
        return activity to checkNotNull(page) { "no originals page" }
    }

    /**
     * Texts of the whole window after laying it out, in view-tree order.
     */
    private fun texts(activity: ImNavigationDelegateActivity) = shownTexts(layOut(activity.window.decorView))

    @Test
    fun theOriginalsTabListsThePlaylistsAndOpensOne() {
        // Two playlists go into the store. The test then waits for the second title, so both have
        // loaded.
        rule.server.store().add("clips_originals", original(31, -40, "Night shift"))
        rule.server.store().add("clips_originals", original(32, -41, "Road trip"))
        val (activity, page) = openFeed()
        rule.settle { "Road trip" in texts(activity) }

        val texts = texts(activity)
        assertTrue("Originals" in texts)
        // Road trip comes right after Night shift among the shown texts, matching the order they
        // were added.
        assertEquals(texts.indexOf("Night shift") + 1, texts.indexOf("Road trip"))
        assertEquals(ClipFeedTab.Originals, page.getFeedTab())
        assertTrue(page.isUserVisible())
        // onTrackingScreen replaces the starting NOWHERE with CLIPS_ORIGINALS.
        val screen = UiTrackingScreen(MobileOfficialAppsCoreNavStat.EventScreen.NOWHERE)
        page.getRootVh().onTrackingScreen(screen)
        assertEquals(MobileOfficialAppsCoreNavStat.EventScreen.CLIPS_ORIGINALS, screen.screen)

        val list = page.requireView().findViewById<RecyclerView>(R.id.clip_discover_list)
        // Position 1 opens Road trip, so the arguments checked below are its owner -41 and id 32.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity?.let { rule.launch(it) } ?: activity
        rule.settle { opened.current() is OriginalsPlaylistCatalogFragment }
        val playlist = opened.current() as OriginalsPlaylistCatalogFragment
        assertEquals(UserId(-41), playlist.requireArguments().getParcelable<UserId>(NavigatorKeys.OWNER_ID))
        assertEquals(32, playlist.requireArguments().getInt(NavigatorKeys.PLAYLIST_ID))
    }

    @Test
    fun noOriginalsSaysSoAndAFailedLoadShowsARetryThatLoadsAgain() {
        val (activity, page) = openFeed()
        // With nothing in the store, the page shows its empty text and no retry.
        rule.settle { "No originals yet." in texts(activity) }
        assertFalse("Retry" in texts(activity))

        // The port is kept so that a new server started on it can be reached at the same address.
        val port = rule.server.port()
        rule.server.close()
        // With the server closed, the refresh fails. Once Retry shows, the swipe refresh indicator
        // must also be stopped.
        page.getRootVh().refresh()
        rule.settle { "Retry" in texts(activity) }
        assertTrue("Something went wrong. Try again later." in texts(activity))
        assertFalse(page.requireView().findViewById<SwipeRefreshLayout>(R.id.clip_discover_refresh).isRefreshing)

        // A new server from the same seed on the old port, with one original added. It is closed
        // in finally even if an assert fails.
        val server = ApiServer.start(ClipsScreenRule.SEED, port)
        try {
            server.store().add("clips_originals", original(5, -7, "Back again"))
            // Retry loads again, so Back again appears and the retry goes away.
            page.requireView().findViewById<View>(R.id.retry).performClick()
            rule.settle { "Back again" in texts(activity) }
            assertTrue("Back again" in texts(activity))
            assertFalse("Retry" in texts(activity))
        } finally {
            server.close()
        }
    }
}
