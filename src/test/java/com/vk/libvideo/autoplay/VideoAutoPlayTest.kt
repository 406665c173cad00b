/*
 * Checks how VideoAutoPlay reacts to config changes, and how it creates its video source, under
 * Robolectric. FakePlayer counts play and pause calls and tracks isPlaying, so a test can tell a
 * refresh that reached the player from one that did not. The autoplay setting is written to the
 * default preferences under Dependencies.KEY_VIDEO_AUTOPLAY, and the active network is set through
 * the ConnectivityManager shadow. tearDown clears the preferences so each test starts with no
 * stored setting.
 */
package com.vk.libvideo.autoplay

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.vk.core.preference.Preference
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.VideoFile
import com.vk.libvideo.exceptions.RestrictedVideoFileException
import one.video.player.OneVideoPlayer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import xsna.Dependencies

/**
 * A video's autoplay: a new config plays or pauses the player its source went to, as far as the
 * autoplay setting of the data settings screen ("video_autoplay": always, wifi, never) allows;
 * its video source fails for a restricted video and is empty without a file.
 */
@RunWith(RobolectricTestRunner::class)
class VideoAutoPlayTest {

    class FakePlayer : OneVideoPlayer {
        /**
         * Counts both play and pause; an unchanged count shows that no call reached the player.
         */
        var calls = 0
        override var isPlaying = false
        override val videoWidth = 640
        override val videoHeight = 360
        override fun play() { calls++; isPlaying = true }
        override fun pause() { calls++; isPlaying = false }
        override fun addListener(listener: OneVideoPlayer.Listener) {}
        override fun removeListener(listener: OneVideoPlayer.Listener) {}
    }

    private fun video(json: String) = VideoFile(JSONObject(json))

    private fun playable() = video("""{"owner_id":5,"id":7,"title":"Sea","files":{"mp4_240":"http://127.0.0.1/v.mp4"}}""")

    private fun setting(value: String) {
        Preference.getDefaultPrefs().edit().putString(Dependencies.KEY_VIDEO_AUTOPLAY, value).commit()
    }

    private fun network(type: Int) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Sets a connected active network of the given type; under the "wifi" setting the refresh
        // depends on this type.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        Preference.getDefaultPrefs().edit().clear().commit()
    }

    @Test
    fun aNewConfigPlaysOrPausesTheAssignedPlayer() {
        val autoPlay = VideoAutoPlay(playable())
        val player = FakePlayer()
        autoPlay.onSourceAssign(player)

        // With no stored setting the refresh is not blocked, so the config alone decides: true
        // plays and false pauses.
        autoPlay.config = AutoPlayConfig(isAutoPlay = true)
        assertTrue(player.isPlaying)
        autoPlay.config = AutoPlayConfig(isAutoPlay = false)
        assertFalse(player.isPlaying)
        // An equal config refreshes too.
        player.play()
        autoPlay.config = AutoPlayConfig(isAutoPlay = false)
        assertFalse(player.isPlaying)

        // Once the source has no player, a new config reaches none.
        autoPlay.onSourceAssign(null)
        val calls = player.calls
        autoPlay.config = AutoPlayConfig(isAutoPlay = true)
        assertEquals(calls, player.calls)
    }

    @Test
    fun theAutoPlaySettingGatesTheRefresh() {
        val autoPlay = VideoAutoPlay(playable())
        val player = FakePlayer()
        autoPlay.onSourceAssign(player)

        // "never" blocks the refresh entirely: there are no player calls even for an autoplay
        // config.
        setting("never")
        autoPlay.config = AutoPlayConfig(isAutoPlay = true)
        assertEquals(0, player.calls)

        setting("wifi")
        // "wifi" on a mobile network still blocks the refresh, while the same config on Wi-Fi
        // plays.
        network(ConnectivityManager.TYPE_MOBILE)
        autoPlay.config = AutoPlayConfig(isAutoPlay = true)
        assertEquals(0, player.calls)
        network(ConnectivityManager.TYPE_WIFI)
        autoPlay.config = AutoPlayConfig(isAutoPlay = true)
        assertTrue(player.isPlaying)

        // "always" lets a false config through as well, pausing the player that the "wifi" step
        // started.
        setting("always")
        autoPlay.config = AutoPlayConfig(isAutoPlay = false)
        assertFalse(player.isPlaying)
    }

    @Test
    fun theVideoSourceFailsForARestrictedVideoAndIsEmptyWithoutAFile() {
        val restricted = video("""{"owner_id":5,"id":8,"restriction":{"title":"18+"},"files":{"mp4_240":"http://127.0.0.1/r.mp4"}}""")
        // The restriction object makes createVideoSource return a failed Result holding
        // RestrictedVideoFileException, even though the video has a playable file.
        val failure = VideoAutoPlay(restricted).createVideoSource().exceptionOrNull()
        assertTrue(failure is RestrictedVideoFileException)

        val external = video("""{"owner_id":5,"id":9,"files":{"external":"http://127.0.0.1/watch"}}""")
        // With only an external link among the files, the Result succeeds and holds null rather
        // than failing.
        assertNull(VideoAutoPlay(external).createVideoSource().getOrThrow())

        val file = playable()
        val source = VideoAutoPlay(file).createVideoSource().getOrThrow()!!
        assertSame(file, source.video)
        // For a playable file the source keeps the very same VideoFile instance, and its source
        // field is null.
        assertNull(source.source)
    }

    @Test
    fun aPreparedVideoWaitsForTheUsersPlay() {
        val autoPlay = VideoAutoPlay(video("""{"owner_id":5,"id":11,"duration":60,"width":640,"height":360,"files":{"mp4_240":"http://127.0.0.1/p.mp4"}}"""))
        assertFalse(autoPlay.isPrepared())

        // prepare makes the video ready without starting it. Playback begins only with
        // start(true), and stop(true) leaves the test with playback stopped.
        autoPlay.prepare()
        assertTrue(autoPlay.isReady())
        assertFalse(autoPlay.isPlaying())

        autoPlay.start(true)
        assertTrue(autoPlay.isPlaying())
        autoPlay.stop(true)
    }
}
