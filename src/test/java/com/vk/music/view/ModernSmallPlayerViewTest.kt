/*
 * Drives the process-wide player model from MusicServiceLocator and reads it back through a
 * ModernSmallPlayerView placed in a fresh activity. Each test starts playback first, builds the
 * bar, calls showTrack to bind the current player state, and uses settle to flush posted
 * main-looper work before reading text. Clicks on the bar's views are checked against the player's
 * state, track and position. tearDown stops and releases the shared model, so no playback or
 * receiver carries over to the next test.
 */
package com.vk.music.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.PlayState
import com.vk.music.ui.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The mini player bar over the app's player: it shows the current track and its buttons drive the
 * playback.
 */
@RunWith(RobolectricTestRunner::class)
class ModernSmallPlayerViewTest {
    /**
     * Shared with every other test in the process, which is why tearDown must stop it.
     */
    private val player = MusicServiceLocator.playerModel()
    /**
     * Only the first track has a subtitle and the explicit flag. This lets one test see both the
     * joined title and the explicit icon appearing and then disappearing after a skip.
     */
    private val tracks = listOf(
        MusicTrack(1, UserId(1), "Morning", "Kino", 200, subtitle = "Live", explicit = true),
        MusicTrack(2, UserId(1), "Rain", "Kino", 180)
    )
    /**
     * Marked as a podcast with a negative owner id. Played with no queue, it switches the next
     * button's role.
     */
    private val episode = MusicTrack(3, UserId(-5), "Episode 1", "Talks", 1800, isPodcast = true)

    @After
    fun tearDown() {
        player.stop()
        // The player model is the process's one: its headset receiver goes with this test's application.
        MusicServiceLocator.exoPlayerModel().release()
    }

    private fun bar(): ModernSmallPlayerView {
        // setup() takes the activity through create, start and resume. The bar then becomes its
        // content view, so it is attached to a window before any click.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return ModernSmallPlayerView(activity).also { activity.setContentView(it) }
    }

    /**
     * Runs main-looper tasks, including those posted with delays of up to one second.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    @Test
    fun showsTheTrackAndItsButtonsDriveThePlayer() {
        player.play(tracks[0], tracks, MusicPlaybackLaunchContext.USER_AUDIOS)
        val bar = bar()
        // The test calls showTrack again after every click instead of waiting for the bar to
        // refresh itself.
        bar.showTrack()
        settle()
        // The title view joins the track title and its subtitle with a space.
        assertEquals("Morning Live", bar.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Kino", bar.findViewById<TextView>(R.id.tv_artist).text.toString())
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.iv_explicit).visibility)
        val playPause = bar.findViewById<ImageView>(R.id.iv_play_pause)
        // While the player is playing, the play/pause button describes the action it will take:
        // "Pause".
        assertEquals("Pause", playPause.contentDescription)

        playPause.performClick()
        assertEquals(PlayState.PAUSED, player.playState)

        // Paused, the next button closes: a tap plays again; playing, it skips.
        bar.showTrack()
        assertEquals("Close", bar.findViewById<View>(R.id.iv_next_close).contentDescription)
        bar.findViewById<View>(R.id.iv_next_close).performClick()
        assertTrue(player.isPlaying)
        bar.showTrack()
        bar.findViewById<View>(R.id.iv_next_close).performClick()
        // A tap while playing skips to the next entry of the queue list, here "Rain".
        assertEquals("Rain", player.currentTrack?.title)

        bar.showTrack()
        settle()
        assertEquals("Rain", bar.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, bar.findViewById<View>(R.id.iv_explicit).visibility)
    }

    @Test
    fun onAPodcastTheNextButtonSeeksForwardWithinTheEpisode() {
        player.play(episode, null, MusicPlaybackLaunchContext.USER_PODCASTS)
        val bar = bar()
        bar.showTrack()
        val next = bar.findViewById<View>(R.id.iv_next_close)
        assertEquals("Forward 15 seconds", next.contentDescription)
        next.performClick()
        next.performClick()
        assertEquals("Episode 1", player.currentTrack?.title)
        // Two taps of 15 seconds on an 1800-second episode. playingPosition is a fraction of the
        // length, so 30 / 1800 ≈ 0.0167, within 0.0001.
        assertEquals(30f / 1800, MusicServiceLocator.playerModel().let { (it as com.vk.music.player.ExoPlayerModel).state.playingPosition }, 0.0001f)
    }

    @Test
    fun whileLoadingTheButtonsAreOff() {
        player.play(tracks[1], tracks, MusicPlaybackLaunchContext.NONE)
        val bar = bar()
        // showLoading disables both buttons, and the next showTrack enables them again.
        bar.showLoading()
        assertFalse(bar.findViewById<View>(R.id.iv_play_pause).isEnabled)
        assertFalse(bar.findViewById<View>(R.id.iv_next_close).isEnabled)
        bar.showTrack()
        assertTrue(bar.findViewById<View>(R.id.iv_play_pause).isEnabled)
    }
}
