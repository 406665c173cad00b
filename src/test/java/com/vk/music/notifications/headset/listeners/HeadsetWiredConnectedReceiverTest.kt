package com.vk.music.notifications.headset.listeners

import android.app.Application
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.ExoPlayerModel
import com.vk.music.player.PlayState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The wired headset receiver as the player registers it on its first playback: pulling the headset
 * out pauses the playback, plugging it in or another action leaves it alone.
 */
@RunWith(RobolectricTestRunner::class)
class HeadsetWiredConnectedReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun send(intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pullingTheHeadsetOutPausesThePlayback() {
        val player = ExoPlayerModel { app }
        val track = MusicTrack(1, title = "Morning", duration = 200)
        player.play(track, null, MusicPlaybackLaunchContext.NONE)

        send(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        assertEquals(PlayState.PLAYING, player.playState)
        send(Intent(Intent.ACTION_SCREEN_OFF).putExtra("state", 0))
        assertEquals(PlayState.PLAYING, player.playState)
        // No "state" extra counts as unplugged.
        send(Intent(Intent.ACTION_HEADSET_PLUG))
        assertEquals(PlayState.PAUSED, player.playState)
    }
}
