/*
 * Drives the real feed. Each test seeds an ApiServer with two clips, points ApiRequest at it and
 * signs in user 1. It then opens the TopVideo feed through the clips router, builds the activity
 * from the intent the router started, and takes the ClipFeedControlsView out of a laid-out feed
 * row. Clicks are checked against the server's store and the intents the activity starts. The last
 * test binds VideoFile objects directly and calls shouldShowShare without any feed. Teardown
 * clears the AppSettings preferences, so a counters-hidden flag set in one test does not reach the
 * next.
 */
package com.vk.clips.viewer.impl.feed.view.list.views

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.view.ClipFeedListFragment
import com.vk.clips.viewer.impl.feed.view.ClipsTabsFragment
import com.vk.dto.common.VideoFile
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import xsna.AppSettings
import xsna.ClipsComponent

/**
 * The like, comments and share panel on each clip of the feed: a like goes to the API and shows,
 * share opens the share sheet with the clip's link, comments open the clip's page; what the panel
 * shows follows what the viewer may do with the clip.
 */
@RunWith(RobolectricTestRunner::class)
class ClipFeedControlsViewTest {
    /**
     * Held so tests can read the store after a click; closed in tearDown.
     */
    private var server: ApiServer? = null
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every clip may be liked, commented and reposted, with 3 comments, 1200 reposts and 4 likes
     * the viewer has not given. The date grows with the id, so clip 2 (date 1002) comes before
     * clip 1 (date 1001) in the newest-first feed.
     */
    private fun clipJson(id: Int) =
        """{"id": $id, "owner_id": -5, "title": "clip $id", "date": ${1000 + id}, "can_like": 1, "can_comment": 1, "can_repost": 1,
            "comments": 3, "reposts": {"count": 1200}, "likes": {"count": 4, "user_likes": 0}}"""

    @Before
    fun setUp() {
        // The clips and, for likes.add, the same clips as videos: clip 2 is not among the videos.
        val s = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "clips": [${clipJson(1)}, ${clipJson(2)}], "videos": [${clipJson(1)}]}"""
        )
        server = s
        // Set before the feed is opened, so the feed's requests reach this server.
        ApiRequest.host = s.url()
        // The token is taken from the server's own store for user 1 and paired with account id 1.
        val result = AuthResult(s.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        // Besides storing the session, the same result is announced to ImAuth listeners, as a real
        // login would do.
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Walks the activity back through its lifecycle; the controller is null when a test never
        // opened the feed, as in the binding-only test.
        controller?.pause()?.stop()?.destroy()
        server?.close()
        // Clears the counters-hidden flag written by the last test, so the order in which tests
        // run does not matter.
        app.getSharedPreferences(AppSettings.PREFS_NAME, 0).edit().clear().commit()
    }

    /**
     * Polls by running queued main-looper work, checking the condition, then sleeping 20 ms so
     * background network replies can arrive. After 10 seconds it gives up without failing, and the
     * assertions that follow report the problem.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /** The panel of the clip at position (the newest first), as the feed shows it. */
    private fun controlsAt(position: Int): ClipFeedControlsView {
        // The router starts an activity instead of returning a fragment, so the started intent is
        // taken from the shadow application and built into a controller.
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class)
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, shadowOf(app).nextStartedActivity)
        controller = c
        val activity = c.setup().get()
        val tabs = activity.navigationDelegate.getCurrentFragment() as ClipsTabsFragment
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        // Waits until both seeded clips are in the page's items.
        settle { (page()?.items()?.size ?: 0) == 2 }
        val list = (page()!!.requireView() as ViewGroup).getChildAt(0) as RecyclerView
        // Robolectric does no real layout, so the list is measured and laid out at 1080×1920 by
        // hand; without this no view holder would exist for the position.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        // With newest first, position 0 is clip 2 and position 1 is clip 1. single() fails if the
        // row's direct children hold no ClipFeedControlsView or more than one.
        val clip = list.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup
        return (0 until clip.childCount).map { clip.getChildAt(it) }.filterIsInstance<ClipFeedControlsView>().single()
    }

    @Test
    fun aLikeOnAClipGoesToTheApiAndShowsAndShareAndCommentsOpenTheClip() {
        val controls = controlsAt(1)
        val label = controls.findViewById<View>(R.id.clip_controls_like_label)
        assertEquals(View.VISIBLE, controls.findViewById<View>(R.id.clip_controls_like_container).visibility)
        assertEquals(View.GONE, label.visibility)
        // The 1200 reposts show as "1.2K", while the 3 comments show unchanged.
        assertEquals("1.2K", controls.findViewById<TextView>(R.id.clip_controls_count_text).text.toString())
        assertEquals("3", controls.findViewById<TextView>(R.id.clip_controls_comment_count_text).text.toString())

        controls.findViewById<View>(R.id.clip_controls_like_container).performClick()
        settle { label.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, label.visibility)
        // The like is written to the videos entry of clip 1, which goes from 4 likes to 5 and from
        // user_likes 0 to 1.
        val likes = server!!.store().byId("videos", 1).getJSONObject("likes")
        assertEquals(1, likes.getInt("user_likes"))
        assertEquals(5, likes.getInt("count"))

        val activity = controller!!.get()
        controls.findViewById<View>(R.id.clip_controls_share_container).performClick()
        // Share wraps the send intent in a chooser, and the clip's link travels in the inner
        // intent's EXTRA_TEXT. The comments button opens that same link as ACTION_VIEW.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://video.example/video-5_1", sent.getStringExtra(Intent.EXTRA_TEXT))

        controls.findViewById<View>(R.id.clip_controls_comments_button).performClick()
        val comments = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, comments.action)
        assertEquals("https://video.example/video-5_1", comments.dataString)
    }

    @Test
    fun aLikeTheApiRefusesLeavesTheClipUnliked() {
        // Clip 2 (the newest, first in the feed) is unknown to likes.add: the API answers "not found".
        val controls = controlsAt(0)
        controls.findViewById<View>(R.id.clip_controls_like_container).performClick()
        // The answer comes from the local stand-in well within a second.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(View.GONE, controls.findViewById<View>(R.id.clip_controls_like_label).visibility)
        // The refused like must not touch clip 1's record either, so user_likes stays 0.
        assertEquals(0, server!!.store().byId("videos", 1).getJSONObject("likes").getInt("user_likes"))
    }

    @Test
    fun whatThePanelShowsFollowsWhatTheViewerMayDo() {
        // Built bare, outside any feed. Each bindVideo call rebinds the same view, so the
        // visibilities reflect only the latest clip.
        val controls = ClipFeedControlsView(app)
        fun shown(id: Int) = controls.findViewById<View>(id).visibility == View.VISIBLE
        // A restricted clip can't be liked or shared; one the viewer may not like shows no like.
        controls.bindVideo(VideoFile(JSONObject(clipJson(3)).put("restriction", JSONObject())), true)
        assertFalse(shown(R.id.clip_controls_like_container))
        assertFalse(shown(R.id.clip_controls_share_container))
        controls.bindVideo(VideoFile(JSONObject(clipJson(4)).put("can_like", 0)), true)
        assertFalse(shown(R.id.clip_controls_like_container))
        assertTrue(shown(R.id.clip_controls_share_container))

        // Comments: shown when the viewer may comment, or when there are some and counters show;
        // never on a live.
        val closed = JSONObject(clipJson(5)).put("can_comment", 0)
        // The clip in closed has can_comment 0 but 3 comments, so it shows. The same clip with 0
        // comments does not, and clip 6 with live 1 does not, even though it may be commented.
        assertTrue(ClipFeedControlsView.shouldShowShare(VideoFile(closed)))
        // The clip is copied through toString because put changes the object in place, and closed
        // must keep its 3 comments for the later checks.
        assertFalse(ClipFeedControlsView.shouldShowShare(VideoFile(JSONObject(closed.toString()).put("comments", 0))))
        assertFalse(ClipFeedControlsView.shouldShowShare(VideoFile(JSONObject(clipJson(6)).put("live", 1))))
        // With counters hidden, the same closed clip with 3 comments no longer shows; tearDown
        // clears this flag afterwards.
        app.getSharedPreferences(AppSettings.PREFS_NAME, 0).edit().putBoolean(AppSettings.KEY_COUNTERS_HIDDEN, true).commit()
        assertFalse(ClipFeedControlsView.shouldShowShare(VideoFile(closed)))
    }
}
