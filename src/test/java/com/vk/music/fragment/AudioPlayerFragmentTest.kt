/*
 * Opens the full-screen audio player through its navigator's intent and checks it against the
 * process-wide player model. open starts playback first, so the activity shows the current track,
 * then waits until the queue list is laid out. The lyrics are fetched from the seeded audio_lyrics
 * by each track's lyricsId: id 7 exists and id 99 does not. The model outlives each test, so
 * tearDown destroys the activity, releases the model and resets its state by hand.
 */
package com.vk.music.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.im.R
import com.vk.music.AudioPlayerActivity
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.PlayState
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
import org.robolectric.android.controller.ActivityController

/**
 * The older full player as its navigator opens it, in its own activity, over the app's player:
 * the playing track's title and artist, play/pause through the player, the lyrics from
 * audio.getLyrics and the queue.
 */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerFragmentTest {
    /**
     * The rule starts a server with SEED and signs in user 1, which the lyrics request needs.
     */
    @get:Rule
    val screen = ClipsScreenRule(SEED, signedIn = 1)

    private var controller: ActivityController<AudioPlayerActivity>? = null
    private val model = MusicServiceLocator.exoPlayerModel()

    @After
    fun tearDown() {
        // controller stays null when a test never opened the activity, and the lifecycle calls are
        // then skipped.
        controller?.pause()?.stop()?.destroy()
        // The player model is the process's one: its headset receiver goes with this test's application.
        model.release()
        // Clears the queue and current track of the shared model so the next test starts from an
        // empty, stopped player.
        model.state.apply {
            trackList.clear()
            currentTrack = null
            currentTrackPosition = -1
            playState = PlayState.STOPPED
        }
    }

    /**
     * Every track belongs to owner 2 with artist "Artist <id>", and lyricsId picks the seeded
     * lyrics entry, if any.
     */
    private fun track(id: Int, title: String, lyricsId: Int) =
        MusicTrack(id, UserId(2), title, "Artist $id", 180).also { it.lyricsId = lyricsId }

    private fun open(vararg tracks: MusicTrack): View {
        // The first track passed in becomes the playing one, and all of them form the queue.
        model.play(tracks[0], tracks.toList(), MusicPlaybackLaunchContext.USER_AUDIOS)
        val intent = AudioPlayerFragment.AudioPlayerNavigator().createIntent(RuntimeEnvironment.getApplication())
        controller = Robolectric.buildActivity(AudioPlayerActivity::class.java, intent).setup()
        val root = controller!!.get().findViewById<View>(R.id.fragment_wrapper)
        // The queue list is created asynchronously, so this waits until a layout pass finds it.
        waitFor { layOut(root).findViewById<RecyclerView>(R.id.recycle) != null }
        return root
    }

    /** The texts of the text views [id] on all pages of the player. */
    private fun texts(view: View, id: Int): List<String> = when {
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        view is TextView && view.id == id -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun showsThePlayingTrackItsLyricsAndQueueAndPlaysThroughTheAppPlayer() {
        val root = open(track(1, "Song A", 7), track(2, "Song B", 0))
        val lyrics = root.findViewById<TextView>(R.id.lyrics)
        // Lyrics arrive asynchronously from the server, so this waits for non-empty text.
        waitFor { lyrics.text.isNotEmpty() }

        assertEquals("La la la", lyrics.text.toString())
        // Only a prefix is checked, because the title view may show more than the track name.
        assertTrue(texts(root, R.id.title).any { it.startsWith("Song A") })
        assertTrue(texts(root, R.id.artist).contains("Artist 1"))
        assertEquals(listOf("Song A", "Song B"), texts(layOut(root.findViewById<View>(R.id.recycle)), R.id.title))

        // The first click pauses and the second resumes, both through the model, and next then
        // moves to the second queued track.
        root.findViewById<View>(R.id.play_pause).performClick()
        assertFalse(model.isPlaying)
        root.findViewById<View>(R.id.play_pause).performClick()
        assertTrue(model.isPlaying)
        root.findViewById<View>(R.id.next).performClick()
        assertEquals("Song B", model.currentTrack?.title)
    }

    @Test
    fun lyricsTheServerDoesNotHaveShowTheError() {
        // Lyrics id 99 is not seeded, so the request fails and the screen shows its error text
        // with empty lyrics.
        val root = open(track(3, "Song C", 99))
        val error = root.findViewById<View>(R.id.error)
        waitFor { error.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Lyrics not found", root.findViewById<TextView>(R.id.error_text).text.toString())
        assertEquals("", root.findViewById<TextView>(R.id.lyrics).text.toString())
    }

    private companion object {
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "audio_lyrics": [{"id": 7, "text": "La la la"}]
        }"""
    }
}
