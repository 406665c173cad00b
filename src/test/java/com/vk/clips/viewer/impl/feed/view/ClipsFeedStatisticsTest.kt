/*
 * Turns on the clips_bottom_stat toggle and sets the web fragment's host, then launches a host
 * activity and has the router open a feed of one TopVideo tab from it. The test goes on in
 * whichever activity results, waits for both clips and idles a second so the bottom bar can bind.
 * It then reads the bar, the last child of the tabs fragment's root: its views text comes from the
 * newer clip, and its second child shows because that clip has can_view_stats. A click on the bar
 * must leave StatsFragmentLegacy as the fragment shown.
 */
package com.vk.clips.viewer.impl.feed.view

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.stats.StatsFragmentLegacy
import com.vk.toggle.FeatureManager
import com.vk.webapp.VkUiFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xsna.ClipsComponent
import java.time.Duration

/** A feed of one tab shows the views of the clip on screen, and its statistics button opens the statistics. */
@RunWith(RobolectricTestRunner::class)
class ClipsFeedStatisticsTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun theBottomBarShowsTheClipsViewsAndOpensItsStatistics() {
        // The toggle is saved before the feed opens, so the screen can find it on.
        FeatureManager.Toggle("clips_bottom_stat", true).save()
        VkUiFragment.host = "127.0.0.1"
        val host = rule.launch(null)
        ClipsComponent.get().router().openClipsFeed(host, listOf(ClipFeedTab.TopVideo), null, null)
        // If the router started an activity, the test continues in it; otherwise the feed is
        // expected inside the host itself.
        val activity = shadowOf(host).nextStartedActivity?.let { rule.launch(it) } ?: host
        val tabs = rule.shown(activity) as ClipsTabsFragment
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        rule.settle { (page()?.items()?.size ?: 0) == 2 }
        // One more second of the main looper after the clips arrive, so the bar can show the clip
        // on screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val root = tabs.requireView() as ViewGroup
        // The bar is taken to be the root's last child and a LinearLayout; the casts fail the test
        // otherwise.
        val bar = root.getChildAt(root.childCount - 1) as LinearLayout
        // 1500 is the views count of clip 2, which is newest and so on screen; it is shown with a
        // space between thousands. Clip 1 would show 20 instead.
        assertEquals("1 500 views", (bar.getChildAt(0) as TextView).text.toString())
        assertTrue((bar.getChildAt(1) as TextView).isShown)
        bar.performClick()
        // The fragment shown in the same activity after the click.
        val stats = rule.shown(activity)
        assertTrue(stats is StatsFragmentLegacy)
    }

    companion object {
        const val SEED = """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "clips": [{"id": 1, "owner_id": -5, "title": "first", "date": 1001, "views": 20},
                      {"id": 2, "owner_id": -5, "title": "second", "date": 1002, "views": 1500, "can_view_stats": 1}]}"""
    }
}
