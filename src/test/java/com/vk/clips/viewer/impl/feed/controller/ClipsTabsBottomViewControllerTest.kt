/*
 * Builds ClipsTabsBottomViewController over a bare FrameLayout and two TextViews, binds FeedItem
 * values to it and then reads its state, the texts and visibilities, and the items it passes to
 * its open callback. Each test saves the clips_bottom_stat toggle first, so neither depends on the
 * other having run.
 */
package com.vk.clips.viewer.impl.feed.controller

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.controller.ClipsTabsBottomViewController.ClipsTabsBottomViewState
import com.vk.clips.viewer.impl.feed.model.FeedItem
import com.vk.dto.common.VideoFile
import com.vk.toggle.FeatureManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The clips tabs' bottom bar: a clip's views and its statistics button, shown only with one tab,
 * for clips that aren't lives or music templates, while the feed rests.
 */
@RunWith(RobolectricTestRunner::class)
class ClipsTabsBottomViewControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val container = FrameLayout(context)
    private val views = TextView(context)
    private val open = TextView(context)
    /**
     * Collects every item the controller passes to its open callback, which a click on the
     * container triggers.
     */
    private val opened = ArrayList<FeedItem.AutoPlay>()

    private fun controller(vararg tabs: ClipFeedTab) = ClipsTabsBottomViewController(
        container, ClipsTabsBottomViewController.TextViewPair(views, open), tabs.toList(),
    ) { opened.add(it) }

    /**
     * Inside this function views is the Int parameter, shadowing the TextView field. Every clip
     * has owner 1 and id 7, and can_view_stats is sent as 1 or 0.
     */
    private fun video(views: Int, stats: Boolean) =
        VideoFile(JSONObject().put("owner_id", 1).put("id", 7).put("views", views).put("can_view_stats", if (stats) 1 else 0))

    /**
     * Runs main-looper tasks due within the next second, so posted view updates land before the
     * texts are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun showsViewsAndOpensStatisticsOfTheBoundClip() {
        FeatureManager.Toggle("clips_bottom_stat", true).save()
        val bar = controller(ClipFeedTab.TopVideo)
        val clip = FeedItem.ClipItem(video(12345, stats = true))
        bar.bind(clip, isFeedScrolling = false)
        idle()
        assertEquals(ClipsTabsBottomViewState.STATISTIC_VIEWS_WITH_OPEN_BUTTON, bar.state)
        // 12345 views are shown with a space between the thousands.
        assertEquals("12 345 views", views.text.toString())
        assertEquals(View.VISIBLE, open.visibility)
        container.performClick()
        assertSame(clip, opened.single())

        bar.bind(FeedItem.ClipItem(video(0, stats = false)), isFeedScrolling = false)
        idle()
        assertEquals(ClipsTabsBottomViewState.STATISTIC_VIEWS, bar.state)
        assertEquals("No views", views.text.toString())
        assertEquals(View.GONE, open.visibility)
        container.performClick()
        // Still one item: the second clip has no statistics right, so the click opened nothing.
        assertEquals("no open button, no statistics", 1, opened.size)
    }

    @Test
    fun hidesForScrollsLivesTemplatesSeveralTabsAndTheToggle() {
        FeatureManager.Toggle("clips_bottom_stat", false).save()
        val bar = controller(ClipFeedTab.TopVideo)
        bar.bind(FeedItem.ClipItem(video(3, stats = true)), isFeedScrolling = false)
        // The clip allows statistics, yet with the toggle off the state stays at plain views.
        assertEquals("statistics turned off by the server", ClipsTabsBottomViewState.STATISTIC_VIEWS, bar.state)
        for (item in listOf(FeedItem.LiveItem(video(3, true)), FeedItem.MusicTemplateItem(video(3, true)))) {
            bar.bind(item, isFeedScrolling = false)
            assertEquals(ClipsTabsBottomViewState.EMPTY, bar.state)
        }
        bar.bind(FeedItem.ClipItem(video(3, true)), isFeedScrolling = true)
        assertEquals(ClipsTabsBottomViewState.EMPTY, bar.state)
        bar.bind(null, isFeedScrolling = false)
        assertEquals(ClipsTabsBottomViewState.EMPTY, bar.state)
        val tabs = controller(ClipFeedTab.TopVideo, ClipFeedTab.LikedClips)
        tabs.bind(FeedItem.ClipItem(video(3, true)), isFeedScrolling = false)
        idle()
        // With two tabs even a clip that shows its views with one tab gets an empty bar, and the
        // views text is gone.
        assertEquals(ClipsTabsBottomViewState.EMPTY, tabs.state)
        assertEquals(View.GONE, views.visibility)
    }
}
