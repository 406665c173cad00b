/*
 * Turns on the video discovery redesign toggle and opens a video through the launcher from the
 * "video_feed" source. The test then checks that VideoFeedDialog lists that video and the next
 * seeded one, plays the first, and moves playback to the second after a synthetic upward swipe.
 * advance() steps the looper clock while real time passes, so both posted UI work and background
 * server replies can complete. The toggles and both players are reset after the test.
 */
package com.vk.libvideo.dialogs

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import autoplay.AutoPlayManager
import com.syvitix.android.media.VideoAutoPlayerFactory
import com.vk.bridges.videoBridge
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.VideoFile
import com.vk.libvideo.R
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.VideoFeedItem
import xsna.VideoFeedItemView
import java.time.Duration

/** The vertical video feed, as the launcher opens a video with the video discovery redesign on. */
@RunWith(RobolectricTestRunner::class)
class VideoFeedDialogTest {
    /**
     * seed() stores the same JSON as FIRST and SECOND, so the local VideoFile objects match the
     * server rows.
     */
    @get:Rule
    val rule = ClipsScreenRule(seed(), signedIn = 1)

    private val first = VideoFile(JSONObject(FIRST))
    private val second = VideoFile(JSONObject(SECOND))

    @After
    fun release() {
        // Otherwise the toggle applied in the test would stay on for later tests.
        FeatureManager.reset()
        VideoAutoPlayerFactory.getInstance().release(first)
        VideoAutoPlayerFactory.getInstance().release(second)
    }

    /**
     * Polls for up to ten seconds of wall time. Each round runs 50 ms of looper time and sleeps 10
     * ms so work on other threads can finish. On timeout it returns silently, leaving the asserts
     * to fail.
     */
    private fun advance(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Makes a fast drag from 80% to 10% of the list height: ten moves 10 ms apart, each 7% higher
     * (0.8 − 10 × 0.07 = 0.1), then a release at 120 ms.
     */
    private fun swipeUp(list: RecyclerView) {
        val x = list.width / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, list.height * 0.8f, 0))
        for (i in 1..10) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, list.height * (0.8f - i * 0.07f), 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, list.height * 0.1f, 0))
    }

    @Test
    fun theFeedPlaysTheOpenedVideoAndASwipeMovesToTheNextOne() {
        FeatureManager.reset()
        // Enables the redesign for user 1 right after a reset, so the launcher picks the feed
        // dialog for this video.
        FeatureManager.applyToggles(1, hashMapOf(Features.Type.FEATURE_VIDEO_DISCOVERY_REDESIGN.key to JSONObject().put("enabled", true)), hashMapOf())
        val host = rule.launch(Intent(RuntimeEnvironment.getApplication(), ImNavigationDelegateActivity::class.java))
        videoBridge().launcher().openVideo(host, first, "video_feed")
        rule.settle { host.supportFragmentManager.findFragmentByTag("VideoFeedDialog")?.view != null }
        val dialog = host.supportFragmentManager.findFragmentByTag("VideoFeedDialog") as VideoFeedDialog
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.video_feed_list)
        val firstPlay = AutoPlayManager.getInstance().getAutoPlay(first)!!
        // The second item loads after the dialog opens, so the wait covers both that item and the
        // start of playback.
        advance { dialog.getDataList().size() == 2 && firstPlay.isPlaying() }

        assertEquals(listOf(first, second), (0 until 2).map { (dialog.getDataList().getItem(it) as VideoFeedItem).autoPlay().videoFile })
        assertTrue(firstPlay.isPlaying())
        // The first player must be bound to the video view in the first visible row.
        assertTrue(firstPlay.isAttachedTo((list.getChildAt(0) as VideoFeedItemView).getVideoListView().getVideoView()))

        swipeUp(list)
        val secondPlay = AutoPlayManager.getInstance().getAutoPlay(second)!!
        // The switch of the dialog's current player to the second video is what marks the page
        // change.
        advance { dialog.getAutoPlay() === secondPlay && secondPlay.isPlaying() }

        assertTrue(secondPlay.isPlaying())
        assertFalse(firstPlay.isPlaying())
        // After the swipe, the first player is paused and the second item is the first fully
        // visible one.
        assertEquals(1, (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
    }

    private companion object {
        const val FIRST = """{"id": 21, "owner_id": 1, "title": "Sea", "duration": 60, "width": 1280, "height": 720, "files": {"mp4_240": "http://127.0.0.1/21.mp4"}}"""
        const val SECOND = """{"id": 22, "owner_id": 1, "title": "Hills", "duration": 90, "width": 1280, "height": 720, "files": {"mp4_240": "http://127.0.0.1/22.mp4"}}"""

        fun seed(): String = JSONObject()
            .put("users", JSONArray().put(JSONObject("""{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}""")))
            .put("videos", JSONArray().put(JSONObject(FIRST)).put(JSONObject(SECOND)))
            .toString()
    }
}
