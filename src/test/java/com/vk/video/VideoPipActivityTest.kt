/*
 * Follows a video from the dialog's picture-in-picture button into VideoPipActivity. The launcher
 * opens the video inside ImNavigationDelegateActivity, the dialog's pip button starts the pip
 * activity, and that activity's player is then paused by a broadcast like the one the pip window's
 * button sends. VideoPipStateHolder is static state, so @After closes it along with the video's
 * player.
 */
package com.vk.video

import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import com.syvitix.android.media.VideoAutoPlayerFactory
import com.vk.bridges.videoBridge
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.VideoFile
import com.vk.libvideo.R
import com.vk.libvideo.pip.VideoPipAction
import com.vk.libvideo.pip.VideoPipStateHolder
import com.vk.navigation.ImNavigationDelegateActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The dialog's picture-in-picture button opens the video in VideoPipActivity, whose window buttons drive its player. */
@RunWith(RobolectricTestRunner::class)
class VideoPipActivityTest {
    @get:Rule
    val rule = ClipsScreenRule(ClipsScreenRule.SEED, signedIn = 1)

    private val video = VideoFile(JSONObject("""{"id": 5, "owner_id": -7, "title": "Cats", "duration": 120,
        "width": 1280, "height": 720, "files": {"mp4_240": "http://127.0.0.1/240.mp4"}}"""))

    @After
    fun release() {
        // The player and VideoPipStateHolder are process-wide, so both are reset here to keep
        // isActive and playback from carrying into the next test.
        VideoAutoPlayerFactory.getInstance().release(video)
        VideoPipStateHolder.onClosed()
    }

    @Test
    fun theDialogsPipButtonOpensTheVideoInPipWhosePauseActionPausesThePlayer() {
        val host = rule.launch(Intent(RuntimeEnvironment.getApplication(), ImNavigationDelegateActivity::class.java))
        videoBridge().launcher().openVideo(host, video, "videos_user")
        // settle waits until the fragment tagged "VideoDialog" has created its view, because the
        // pip button does not exist before then.
        rule.settle { host.supportFragmentManager.findFragmentByTag("VideoDialog")?.view != null }
        host.supportFragmentManager.findFragmentByTag("VideoDialog")!!.requireView()
            .findViewById<android.view.View>(R.id.video_action_pip).performClick()

        val started = shadowOf(host).nextStartedActivity
        assertEquals(VideoPipActivity::class.java.name, started.component!!.className)
        // The started Intent is given to Robolectric, so the pip activity receives exactly the
        // arguments the dialog sent.
        val pip = Robolectric.buildActivity(VideoPipActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(video, pip.getVideoArgs().getVideo())
        val autoPlay = pip.getVideoDelegate().getAutoPlay()!!
        assertTrue(autoPlay.isPlaying())

        // Pip mode is reported to the activity before the broadcast is sent. The broadcast goes
        // through the application context, using the receiver's action and a PAUSE extra.
        pip.onPictureInPictureModeChanged(true, Configuration())
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(VideoPipActionReceiver.getAction())
            .putExtra(VideoPipActionReceiver.EXTRA_ACTION_KEY, VideoPipAction.PAUSE))
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(autoPlay.isPlaying())
        // The holder still counts pip as active after the pause.
        assertTrue(VideoPipStateHolder.isActive())
    }
}
