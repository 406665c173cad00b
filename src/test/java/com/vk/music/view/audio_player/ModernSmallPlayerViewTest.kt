/*
 * Runs the same player scenarios as the com.vk.music.view bar test against the constraint-laid
 * bar, with its own view ids from musicui.R. Here a single control button takes a different role
 * depending on the player: "Next" while playing a queue, "Stop" once paused or for a zero-length
 * track without a queue, and "Forward 15 seconds" for a podcast episode. Taps and long presses on
 * the whole bar go to the listener. The helpers and tearDown work as in the other bar test, so
 * playback never leaks between tests.
 */
package com.vk.music.view.audio_player

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.ExoPlayerModel
import com.vk.music.player.PlayState
import musicui.R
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
 * The constraint-laid mini player bar over the app's player: it shows the current track, and its
 * buttons play, pause, skip, stop or seek.
 */
@RunWith(RobolectricTestRunner::class)
class ModernSmallPlayerViewTest {
    private val player = MusicServiceLocator.playerModel()
    /**
     * Only the first track has a subtitle and is explicit. After the skip, the status icon must
     * hide for the second track.
     */
    private val tracks = listOf(
        MusicTrack(1, UserId(1), "Morning", "Kino", 200, subtitle = "Live", explicit = true),
        MusicTrack(2, UserId(1), "Rain", "Kino", 180)
    )

    @After
    fun tearDown() {
        // Stops and releases the shared model so the next test starts with no playback.
        player.stop()
        // The player model is the process's one: its headset receiver goes with this test's application.
        MusicServiceLocator.exoPlayerModel().release()
    }

    private fun bar(): ModernSmallPlayerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The bar is the content view of a fully set-up activity, so its clicks run as they would
        // on screen.
        return ModernSmallPlayerView(activity).also { activity.setContentView(it) }
    }

    /**
     * Drains main-looper work posted up to one second ahead before the test reads any text.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    @Test
    fun showsTheTrackAndItsButtonsDriveThePlayer() {
        player.play(tracks[0], tracks, MusicPlaybackLaunchContext.USER_AUDIOS)
        val bar = bar()
        bar.showTrack()
        settle()
        assertEquals("Morning Live", bar.findViewById<TextView>(R.id.player_title).text.toString())
        assertEquals("Kino", bar.findViewById<TextView>(R.id.player_subtitle).text.toString())
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.player_status_icon).visibility)
        val control = bar.findViewById<View>(R.id.player_control)
        // Playing from a queue, the control offers "Next", and a tap moves the player to "Rain".
        assertEquals("Next", control.contentDescription)

        control.performClick()
        assertEquals("Rain", player.currentTrack?.title)
        bar.showTrack()
        settle()
        assertEquals("Rain", bar.findViewById<TextView>(R.id.player_title).text.toString())
        // The status icon follows the explicit flag of the current track: it is gone for "Rain".
        assertEquals(View.GONE, bar.findViewById<View>(R.id.player_status_icon).visibility)

        val playPause = bar.findViewById<View>(R.id.player_play_pause)
        assertEquals("Pause", playPause.contentDescription)
        playPause.performClick()
        assertEquals(PlayState.PAUSED, player.playState)
        bar.showTrack()
        assertEquals("Play", playPause.contentDescription)
        // Once paused, showTrack turns play/pause into "Play" and the control into "Stop". A tap
        // on the control then leaves the player STOPPED rather than paused.
        assertEquals("Stop", control.contentDescription)
        control.performClick()
        assertEquals(PlayState.STOPPED, player.playState)
    }

    @Test
    fun onAPodcastTheControlSeeksForwardAndAStreamOnlyStops() {
        // A podcast episode played with no queue, so nothing follows it.
        player.play(MusicTrack(3, UserId(-5), "Episode 1", "Talks", 1800, isPodcast = true), null, MusicPlaybackLaunchContext.USER_PODCASTS)
        val bar = bar()
        bar.showTrack()
        val control = bar.findViewById<View>(R.id.player_control)
        assertEquals("Forward 15 seconds", control.contentDescription)
        control.performClick()
        assertEquals("Episode 1", player.currentTrack?.title)
        // One tap seeks 15 s into an 1800-second episode: 15 / 1800 ≈ 0.0083 of its length, while
        // the track stays the same.
        assertEquals(15f / 1800, (player as ExoPlayerModel).state.playingPosition, 0.0001f)

        // A zero-length track with no queue. The control offers only "Stop", and a tap stops
        // playback.
        player.play(MusicTrack(4, UserId(1), "Radio", "FM", 0), null, MusicPlaybackLaunchContext.NONE)
        bar.showTrack()
        assertEquals("Stop", control.contentDescription)
        control.performClick()
        assertEquals(PlayState.STOPPED, player.playState)
    }

    @Test
    fun whileLoadingTheButtonsAreOffAndATapGoesToTheListener() {
        player.play(tracks[1], tracks, MusicPlaybackLaunchContext.NONE)
        val bar = bar()
        bar.showLoading()
        assertFalse(bar.findViewById<View>(R.id.player_play_pause).isEnabled)
        assertFalse(bar.findViewById<View>(R.id.player_control).isEnabled)
        bar.showTrack()
        // showLoading disabled both buttons, and showTrack enables the control again.
        assertTrue(bar.findViewById<View>(R.id.player_control).isEnabled)

        val taps = mutableListOf<String>()
        // The listener receives taps on the bar itself, separately from its buttons.
        bar.listener = object : ModernSmallPlayerView.PlayerActionListener {
            override fun onPress() { taps += "press" }
            override fun onLongPress() { taps += "long" }
        }
        bar.performClick()
        // performLongClick returns true, so the long press counts as handled. Both events arrive
        // in order: press, then long.
        assertTrue(bar.performLongClick())
        assertEquals(listOf("press", "long"), taps)
    }
}
