/*
 * Opens MusicBigPlayerFragment on the exoPlayerModel and checks that its controls show the current
 * track, its times and enabled states, and act on that model. ClipsScreenRule supplies a signed-in
 * host and a fake server store; the like test reads that store after tapping. Each test prepares
 * playback before openPlayer, so the fragment binds to an existing state. tearDown stops, resets
 * and releases the model so state does not leak to later tests.
 */
package com.vk.music.view.player.holders

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.PlayState
import com.vk.music.ui.R
import com.vk.music.view.player.MusicBigPlayerFragment
import com.vk.navigation.Navigator
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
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

/** The full player's controls show the app player's track and drive that same player. */
@RunWith(RobolectricTestRunner::class)
class MusicBigPlayerControlsHolderTest {
    @get:Rule
    val screen = ClipsScreenRule(signedIn = 1)

    /**
     * The concrete model, so tests can call rewind and reset its state directly.
     */
    private val model = MusicServiceLocator.exoPlayerModel()
    private val tracks = listOf(
        MusicTrack(1, UserId(1), "Morning", "Kino", 200, url = "https://example.org/1.mp3"),
        MusicTrack(2, UserId(1), "Rain", "Kino", 180, url = "https://example.org/2.mp3")
    )

    @After
    fun tearDown() {
        model.stop()
        // Also clears the model's state, not only playback.
        model.state.reset()
        model.release()
    }

    /**
     * Opens the fragment through the Navigator intent and returns its created view.
     */
    private fun openPlayer(): View =
        screen.open<MusicBigPlayerFragment>(Navigator(MusicBigPlayerFragment::class.java).createIntent(RuntimeEnvironment.getApplication())).requireView()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theControlsPlayPauseAndMoveThroughTheQueue() {
        model.play(tracks[0], tracks, MusicPlaybackLaunchContext.USER_AUDIOS)
        // Puts the position at 65 000 ms. Elapsed shows 1:05, and remaining is 200 − 65 = 135 s,
        // shown as "-2:15".
        model.rewind(65_000)
        val view = openPlayer()
        assertEquals("Morning", view.text(R.id.title))
        assertEquals("1:05", view.text(R.id.elapsed_time))
        assertEquals("-2:15", view.text(R.id.remaining_time))

        view.findViewById<View>(R.id.play_pause_button).performClick()
        assertEquals(PlayState.PAUSED, model.playState)
        assertEquals("Play", view.findViewById<View>(R.id.play_pause_button).contentDescription)

        view.findViewById<View>(R.id.next_button).performClick()
        assertEquals("Rain", model.currentTrack?.title)
        // "Next" pressed while paused moves to "Rain" and the model is playing again.
        assertEquals(PlayState.PLAYING, model.playState)
        assertEquals("Rain", view.text(R.id.title))
        // "Rain" lasts 180 s and starts at 0, so the remaining time reads "-3:00".
        assertEquals("-3:00", view.text(R.id.remaining_time))

        view.findViewById<View>(R.id.prev_button).performClick()
        assertEquals("Morning", model.currentTrack?.title)
    }

    @Test
    fun aTapOnTheLikeLikesTheTrackAtItsMoment() {
        // Turns on the like-in-player feature, which the like container's visibility depends on.
        FeatureManager.applyToggles(7, hashMapOf(Features.Type.FEATURE_MUSIC_LIKE_IN_PLAYER.key to JSONObject().put("enabled", true)), hashMapOf())
        // Seeds the fake server with the audio the like will update.
        screen.server.store().add("audio", JSONObject().put("id", 1).put("owner_id", 1).put("title", "Morning"))
        model.play(tracks[0], tracks, MusicPlaybackLaunchContext.USER_AUDIOS)
        model.rewind(65_000)
        val view = openPlayer()
        val like = view.findViewById<View>(R.id.like_container)
        assertEquals(View.VISIBLE, like.visibility)

        like.performClick()
        val audio = screen.server.store().byId("audio", 1)
        // The like reaches the store asynchronously, so the test waits until a likes object
        // appears.
        screen.settle { audio.optJSONObject("likes") != null }
        assertEquals(1, audio.getJSONObject("likes").getInt("user_likes"))
        // The liked position is recorded in whole seconds: 66 here, after the player was moved to
        // 65 000 ms.
        assertEquals(66, audio.getInt("liked_position"))
    }

    @Test
    fun withoutATrackTheControlsAreOff() {
        val view = openPlayer()
        // With no current track, all four controls start disabled.
        for (id in listOf(R.id.play_pause_button, R.id.prev_button, R.id.next_button, R.id.more_button)) {
            assertFalse(view.findViewById<View>(id).isEnabled)
        }
        view.findViewById<View>(R.id.play_pause_button).performClick()
        // A play tap starts nothing: no track, and not playing.
        assertEquals(null, model.currentTrack)
        assertFalse(model.isPlaying)
    }

    @Test
    fun aRestrictedTrackCanBeSkippedButNotPlayedOrSought() {
        val restricted = MusicTrack(3, UserId(1), "Closed", "Kino", 100)
        // The restricted track is first in a queue, with "Rain" after it, so skipping has
        // somewhere to go.
        model.play(restricted, listOf(restricted, tracks[1]), MusicPlaybackLaunchContext.USER_AUDIOS)
        model.pause()
        val view = openPlayer()
        assertFalse(view.findViewById<View>(R.id.play_pause_button).isEnabled)
        // Both play/pause and seeking are off for it, and a play tap leaves the model paused.
        assertFalse(view.findViewById<SeekBar>(R.id.seek_bar).isEnabled)
        view.findViewById<View>(R.id.play_pause_button).performClick()
        assertEquals(PlayState.PAUSED, model.playState)

        assertTrue(view.findViewById<View>(R.id.next_button).isEnabled)
        view.findViewById<View>(R.id.next_button).performClick()
        assertEquals("Rain", view.text(R.id.title))
        // Skipping to a playable track re-enables play/pause.
        assertTrue(view.findViewById<View>(R.id.play_pause_button).isEnabled)
    }
}
