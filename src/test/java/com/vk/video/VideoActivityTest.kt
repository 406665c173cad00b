/*
 * Opens VideoActivity the way the app does: a plain host Activity asks videoBridge's launcher to
 * open a VideoFile, and the Intent the launcher starts is given to Robolectric to build the player
 * screen. ClipsScreenRule supplies seeded data with user 1 signed in. After setup, the main looper
 * is idled so posted work such as starting playback runs. The player is looked up in the
 * VideoAutoPlayerFactory singleton by the view's VideoFile, and @After releases every opened video
 * so no player is carried into the next test.
 */
package com.vk.video

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.syvitix.android.cache.VideoCache
import com.syvitix.android.media.VideoAutoPlayer
import com.syvitix.android.media.VideoAutoPlayerFactory
import com.syvitix.android.utils.ConnectionUtils
import com.vk.bridges.videoBridge
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.VideoFile
import com.vk.im.R
import com.vk.video.view.VideoView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The full-screen player (VideoActivity) as the program opens a video: through the video bridge's launcher. */
@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {

    @get:Rule
    val rule = ClipsScreenRule(ClipsScreenRule.SEED, signedIn = 1)

    /**
     * Every video passed to launch is recorded here so releasePlayers can free its player
     * afterwards.
     */
    private val opened = mutableListOf<VideoFile>()

    @After
    fun releasePlayers() = opened.forEach { VideoAutoPlayerFactory.getInstance().release(it) }

    /**
     * The extra text is inserted just before the closing brace, so it must begin with a comma, as
     * the restriction test's argument does. Two mp4 files, at 240 and 480, are offered.
     */
    private fun video(extra: String = "") = VideoFile(JSONObject("""{"id": 5, "owner_id": -7, "title": "Cats", "duration": 120,
        "width": 1280, "height": 720, "can_add": 1, "files": {"mp4_240": "http://127.0.0.1/240.mp4", "mp4_480": "http://127.0.0.1/480.mp4"} $extra}"""))

    /** What the launcher starts for [video], opened from another screen. */
    private fun launch(video: VideoFile): Intent {
        // The host is only built up to setup, and the activity it starts is captured by its shadow
        // instead of being created.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        videoBridge().launcher().openVideo(host, video, "videos_user")
        opened += video
        // nextStartedActivity is null if the launcher started nothing, which would then fail where
        // the Intent is used.
        return shadowOf(host).nextStartedActivity
    }

    private fun open(video: VideoFile = video()): VideoActivity {
        val activity = Robolectric.buildActivity(VideoActivity::class.java, launch(video)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun VideoActivity.videoView(): VideoView = findViewById(R.id.video_layout)

    /**
     * The !! fails if the video view holds no VideoFile, for example when the activity closed
     * before showing one.
     */
    private fun VideoActivity.player(): VideoAutoPlayer = VideoAutoPlayerFactory.getInstance().getAutoPlayer(videoView().videoFile!!)

    @Test
    fun aLaunchedVideoOpensInThePlayerPlaysAndPausesOnTheButton() {
        val intent = launch(video())
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.player().isPlaying())
        // The toolbar starts hidden. After toggleControls, the looper is advanced 400 ms so
        // delayed main-thread work runs before the toolbar's texts are read.
        assertFalse(activity.findViewById<View>(R.id.toolbar).isShown)
        activity.videoView().toggleControls()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue("Cats" in shownTexts(activity.findViewById(R.id.toolbar)))

        activity.videoView().playButton.performClick()
        assertFalse(activity.player().isPlaying())
        // The list must equal exactly ["pause"], so the tracker records no other event while the
        // video opens and plays.
        assertEquals(listOf("pause"), activity.player().videoTracker.events.map { it.name })
    }

    @Test
    fun aRestrictedVideoClosesWithItsError() {
        // A video with a restriction object closes during opening and shows the restricted-video
        // error as a toast.
        val activity = open(video(""", "restriction": {"title": "Blocked"}"""))

        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.video_err_restricted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun draggingTheSeekBarMovesThePlaybackAndIsTrackedAsARewind() {
        val activity = open()
        val view = activity.videoView()
        val bar = view.seekView.seekBar

        // The drag is simulated through the seek bar listener's calls: start tracking, set the
        // progress, stop tracking. A progress of 60000 leads to a position of 60 seconds, so
        // progress is counted in milliseconds.
        view.onStartTrackingTouch(bar)
        bar.progress = 60_000
        view.onStopTrackingTouch(bar)

        assertEquals(60, activity.player().videoPlayer!!.position() / 1000)
        val rewind = activity.player().videoTracker.events.single { it.name == "rewind" }
        // The rewind event's "to" parameter is in seconds: 60, not 60000.
        assertEquals(60, rewind.params["to"])
    }

    @Test
    fun aQualityPickedInTheSettingsIsPlayedAndKeptForTheNetwork() {
        val activity = open()
        // The settings button is found by its tag. Item 0 of the first dialog opens a second
        // dialog that lists the qualities, highest first.
        activity.videoView().seekView.findViewWithTag<View>("settings").performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val qualities = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("480p", "240p"), qualities.items.map { it.toString() })

        qualities.clickOnItem(0)

        // The value the player reports for the picked 480p entry is also stored in VideoCache for
        // the current network type.
        assertEquals(4, activity.player().videoPlayer!!.quality())
        assertEquals(4, VideoCache.getQuality(ConnectionUtils.currentNetworkType()))
    }

    @Test
    fun theMoreMenuCopiesTheVideosLink() {
        val activity = open()
        activity.findViewById<View>(R.id.more).performClick()
        val menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog())

        // The copy item is found by its label rather than a fixed position, so reordering the menu
        // does not break the lookup.
        menu.clickOnItem(menu.items.map { it.toString() }.indexOf(activity.getString(R.string.video_menu_copy_link)))

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the page address built from owner -7 and video id 5.
        assertEquals("https://vk.com/video-7_5", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun backFadesThePlayerOutClosesItAndStopsTheVideo() {
        // The controller is kept so the lifecycle can be driven to destroy after the back press.
        val controller = Robolectric.buildActivity(VideoActivity::class.java, launch(video())).setup()
        val activity = controller.get()
        // The player is captured before closing, because after destroy it is checked directly
        // rather than looked up through the view.
        val player = activity.player()

        activity.onBackPressed()
        // Advancing 500 ms lets the fade-out finish before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(activity.isFinishing)

        controller.pause().stop().destroy()
        assertFalse(player.isPlaying())
    }
}
