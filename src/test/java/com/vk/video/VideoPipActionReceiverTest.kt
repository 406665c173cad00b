/*
 * Feeds Intents straight into VideoPipActionReceiver.onReceive and checks the calls that reach an
 * AutoPlayController which only records them. The action string and the VideoPipAction extra
 * decide which control runs. Broadcasts with another action, a non-enum extra, or no controller
 * set produce no call.
 */
package com.vk.video

import android.content.Intent
import autoplay.AutoPlayController
import com.vk.libvideo.pip.VideoPipAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The picture-in-picture window's buttons reach the player through the receiver's broadcast. */
@RunWith(RobolectricTestRunner::class)
class VideoPipActionReceiverTest {
    private val calls = ArrayList<String>()
    private val player = object : AutoPlayController {
        override fun setPaused(paused: Boolean) { calls.add("paused=$paused") }
        override fun pause() { calls.add("pause") }
        override fun setReplay(fromUser: Boolean) { calls.add("replay") }
        override fun seek(forward: Boolean) { calls.add("seek forward=$forward") }
    }

    /**
     * The extra is typed Serializable?, so a plain String can be sent in place of a
     * VideoPipAction.
     */
    private fun send(receiver: VideoPipActionReceiver, action: String, extra: java.io.Serializable?) =
        receiver.onReceive(RuntimeEnvironment.getApplication(), Intent(action).putExtra(VideoPipActionReceiver.EXTRA_ACTION_KEY, extra))

    @Test
    fun eachButtonDrivesItsControlAndDisabledOnesNothing() {
        val receiver = VideoPipActionReceiver().apply { setAutoPlay(player) }
        listOf(VideoPipAction.PAUSE, VideoPipAction.PLAY, VideoPipAction.REPLAY, VideoPipAction.SEEK_FORWARD,
            VideoPipAction.SEEK_BACKWARD, VideoPipAction.SEEK_FORWARD_DISABLED).forEach { send(receiver, VideoPipActionReceiver.ACTION_KEY, it) }
        // Six actions give five calls. PLAY becomes setPaused(false), the two seek actions pass
        // true and false, and SEEK_FORWARD_DISABLED adds nothing.
        assertEquals(listOf("pause", "paused=false", "replay", "seek forward=true", "seek forward=false"), calls)
    }

    @Test
    fun otherBroadcastsAndAClearedPlayerAreIgnored() {
        val receiver = VideoPipActionReceiver().apply { setAutoPlay(player) }
        // The three sends are ignored for three different reasons: a wrong action string, a String
        // extra instead of the enum, and a controller cleared by clearAutoPlay.
        send(receiver, "other", VideoPipAction.PAUSE)
        send(receiver, VideoPipActionReceiver.ACTION_KEY, "PAUSE")
        receiver.clearAutoPlay()
        send(receiver, VideoPipActionReceiver.ACTION_KEY, VideoPipAction.PAUSE)
        assertEquals(emptyList<String>(), calls)
    }
}
