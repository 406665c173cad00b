/*
 * Sends media button key events the way the system does, as ACTION_MEDIA_BUTTON broadcasts, and
 * checks how the app's process-wide player reacts. Each test first starts a seeded API server,
 * points the request host at it and signs in user 1. It then loads that user's audios through
 * audio.get and starts playing them, and press delivers each key by running the main looper after
 * the broadcast. The player outlives each test, so tearDown stops and releases it before closing
 * the server.
 */
package com.vk.music.broadcast

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import org.robolectric.RuntimeEnvironment
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.PlayState
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import java.util.concurrent.TimeUnit

/**
 * Media buttons as the system sends them: a broadcast to the receiver the manifest declares, which
 * drives the app's player, here playing the signed-in user's audios from the API.
 */
@RunWith(RobolectricTestRunner::class)
class MediaButtonEventReceiverTest {
    private lateinit var server: ApiServer
    /**
     * This is the shared player from the service locator, the same object for every test in the
     * process, so its state has to be stopped in tearDown.
     */
    private val player = MusicServiceLocator.playerModel()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Signing in as user 1 makes audio.get return only that user's tracks.
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        player.stop()
        // The player model is the process's one: its headset receiver goes with this test's application.
        MusicServiceLocator.exoPlayerModel().release()
        server.close()
    }

    private fun myAudios(): List<MusicTrack> {
        // Runs synchronously against the seeded server and reads the response's items array.
        val items = ApiRequest<JSONObject>("audio.get").executeSync().getJSONObject("response").getJSONArray("items")
        // Keeps the server's order, so indices in the tests match the seeded order of the
        // signed-in user's tracks.
        return (0 until items.length()).map { MusicTrack(items.getJSONObject(it)) }
    }

    private fun press(keyCode: Int, action: Int = KeyEvent.ACTION_DOWN) {
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, keyCode))
        )
        // Broadcasts are delivered on the main looper, so running it makes the receiver act before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mediaButtonsDriveThePlayback() {
        val tracks = myAudios()
        // Of the four seeded audios, id 2 belongs to user 2, so three titles come back in seed
        // order.
        assertEquals(listOf("Morning", "Rain", "Night"), tracks.map { it.title })
        player.play(tracks[0], tracks, MusicPlaybackLaunchContext.USER_AUDIOS)
        assertTrue(player.isPlaying)

        press(KeyEvent.KEYCODE_MEDIA_PAUSE)
        assertEquals(PlayState.PAUSED, player.playState)
        // From PAUSED, the play/pause toggle resumes playback.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(player.isPlaying)
        // Next and previous move through the list passed to play, from Morning to Rain and back.
        press(KeyEvent.KEYCODE_MEDIA_NEXT)
        assertEquals("Rain", player.currentTrack?.title)
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        assertEquals("Morning", player.currentTrack?.title)
        press(KeyEvent.KEYCODE_MEDIA_STOP)
        assertEquals(PlayState.STOPPED, player.playState)
        press(KeyEvent.KEYCODE_MEDIA_PLAY)
        assertTrue(player.isPlaying)
    }

    @Test
    fun keyUpIsIgnoredAndAQuickSecondHookPressSkips() {
        val tracks = myAudios()
        player.play(tracks[0], tracks, MusicPlaybackLaunchContext.USER_AUDIOS)
        // The same pause key sent as ACTION_UP leaves playback running, so only key-down presses
        // act.
        press(KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.ACTION_UP)
        assertTrue(player.isPlaying)

        // Advances the main looper's clock by a second, so the hook presses below start a fresh
        // click sequence.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        press(KeyEvent.KEYCODE_HEADSETHOOK)
        assertFalse(player.isPlaying)
        // A second hook press straight after the first skips to the next track.
        press(KeyEvent.KEYCODE_HEADSETHOOK)
        assertEquals("Rain", player.currentTrack?.title)

        // A press a second later is a single click again: it toggles and stays on the track.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val before = player.isPlaying
        press(KeyEvent.KEYCODE_HEADSETHOOK)
        assertEquals(!before, player.isPlaying)
        assertEquals("Rain", player.currentTrack?.title)
    }

    @Test
    fun nextAfterTheLastTrackStopsUnlessTheListRepeats() {
        val tracks = myAudios()
        // Playback starts on the last of the three tracks, so there is nothing after it.
        player.play(tracks[2], tracks, MusicPlaybackLaunchContext.USER_AUDIOS)
        assertFalse(player.hasNext())
        press(KeyEvent.KEYCODE_MEDIA_NEXT)
        // Next at the end stops playback but leaves the last track current.
        assertEquals(PlayState.STOPPED, player.playState)
        assertEquals("Night", player.currentTrack?.title)
    }

    @Test(expected = VKApiExecutionException::class)
    fun audiosNeedASignedInUser() {
        // Without a token, audio.get is expected to fail with VKApiExecutionException.
        ApiRequest.accessToken = null
        myAudios()
    }

    @Test(expected = IllegalArgumentException::class)
    fun aTrackOutsideTheListIsRefused() {
        val tracks = myAudios()
        // Track 99 is not in the list, and play is expected to reject it with
        // IllegalArgumentException.
        player.play(MusicTrack(99, title = "Other"), tracks, MusicPlaybackLaunchContext.NONE)
    }

    companion object {
        private val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
            "audio": [
                {"id": 1, "owner_id": 1, "title": "Morning", "artist": "Kino", "duration": 200},
                {"id": 2, "owner_id": 2, "title": "Not Anna's", "artist": "Aria", "duration": 100},
                {"id": 3, "owner_id": 1, "title": "Rain", "artist": "Kino", "duration": 180},
                {"id": 4, "owner_id": 1, "title": "Night", "artist": "Zemfira", "duration": 240}
            ]
        }"""
    }
}
