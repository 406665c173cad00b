/*
 * Checks how a video whose only file is an external YouTube watch URL gets opened. The video
 * bridge's launcher starts an activity from a plain host activity, and the rule opens
 * VideoYoutubeFragment from that started intent. settle then waits until the fragment has a player
 * or a dialog is showing. Whether the YouTube package is installed and whether a network is active
 * are set on Robolectric shadows before open, so each test must arrange them first. Those two
 * settings decide between playback, the error view and the install-offer dialog.
 */
package com.vk.video.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.vk.bridges.videoBridge
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.VideoFile
import com.vk.im.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A YouTube-hosted video as the program opens it: the video bridge's launcher opens the YouTube player's screen. */
@RunWith(RobolectricTestRunner::class)
class VideoYoutubeFragmentTest {

    /**
     * The rule gets its shared SEED data and signedIn = 1; tests use it to open the fragment from
     * an intent and to settle.
     */
    @get:Rule
    val rule = ClipsScreenRule(ClipsScreenRule.SEED, signedIn = 1)

    /**
     * The external URL carries ytLecture42 in its v parameter, which the first test expects the
     * player to receive; Lecture is the text the title view must show.
     */
    private val video = VideoFile(JSONObject("""{"id": 9, "owner_id": -7, "title": "Lecture", "duration": 600, "views": 3,
        "can_like": 1, "files": {"external": "https://www.youtube.com/watch?v=ytLecture42"}}"""))

    private fun installYoutube() {
        val app = RuntimeEnvironment.getApplication()
        // Adds a package named com.google.android.youtube to the shadow package manager; the
        // init-failure test skips this, so only tests that call it first get a player.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.youtube" })
    }

    private fun open(): VideoYoutubeFragment {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The launcher returns no fragment; it starts an activity on the host, and the shadow
        // records the intent for the next line to read.
        videoBridge().launcher().openVideo(host, video, "videos_user")
        val intent: Intent = shadowOf(host).nextStartedActivity
        val fragment = rule.open<VideoYoutubeFragment>(intent)
        // settle stops on either outcome, a created player or a shown dialog, so this one helper
        // serves the playing test and both failing tests.
        rule.settle { fragment.youtubePlayer != null || ShadowDialog.getLatestDialog() != null }
        return fragment
    }

    @Test
    fun aYoutubeVideoPlaysInTheYoutubePlayerUnderItsTitle() {
        installYoutube()
        val fragment = open()

        assertEquals("Lecture", fragment.requireView().findViewById<TextView>(R.id.title).text.toString())
        // The cast to the player library's Player type is what exposes videoId and isPlaying.
        val player = fragment.youtubePlayer as YouTubePlayerSupportFragment.Player
        assertEquals("ytLecture42", player.videoId)
        assertTrue(player.isPlaying)
        assertEquals(View.VISIBLE, fragment.playerContainer.visibility)
        assertEquals(View.GONE, fragment.errorView.visibility)
    }

    @Test
    fun offlineThePlayerShowsTheErrorView() {
        installYoutube()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device look offline before the fragment opens.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val fragment = open()

        // Offline the player is still created, since the !! would throw otherwise, but it does not
        // play and the error view takes the container's place.
        assertFalse(fragment.youtubePlayer!!.isPlaying)
        assertEquals(View.VISIBLE, fragment.errorView.visibility)
        assertEquals(View.GONE, fragment.playerContainer.visibility)
    }

    @Test
    fun withoutTheYoutubeServiceTheInitFailureOffersToInstallIt() {
        // No installYoutube here, so no player is created and settle ends on the dialog instead.
        val fragment = open()

        assertNull(fragment.youtubePlayer)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
