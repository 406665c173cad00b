/*
 * Checks how VideoPipActionReceiver turns broadcast intents into calls on a PipPlayer. An intent
 * acts only when its action equals getIntentActionKey() and its extra under
 * getIntentExtraActionKey() is a VideoPipAction that does something. The recording player logs
 * each call, with seek targets and step directions, so each test compares one list. Seeking
 * depends on the player. An active player with a source jumps to an absolute position. An inactive
 * player steps instead.
 */
package com.vk.libvideo.pip

import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import xsna.PipPlayer

@RunWith(RobolectricTestRunner::class)
class VideoPipActionReceiverTest {

    /**
     * The defaults describe an active player with a source at 4000 ms, which is the base for the
     * seek arithmetic below.
     */
    private class RecordingPlayer(var active: Boolean = true, var src: Any? = "https://v/1.mp4", var pos: Long = 4000L) : PipPlayer {
        val calls = mutableListOf<String>()
        override fun play(fromUser: Boolean) { calls += "play" }
        override fun pause() { calls += "pause" }
        override fun restart(fromUser: Boolean) { calls += "restart" }
        override fun isActive() = active
        override fun getSource(): Any? = src
        override fun getPosition() = pos
        override fun seekTo(positionMs: Long) { calls += "seekTo $positionMs" }
        override fun seekStep(forward: Boolean) { calls += "step $forward" }
    }

    /**
     * Puts the extra in as a VideoPipAction or as a plain String, or leaves it out for null, so
     * the receiver can be fed each kind of extra.
     */
    private fun intent(action: Any?, intentAction: String = VideoPipActionReceiver.getIntentActionKey()) =
        Intent(intentAction).apply {
            if (action is VideoPipAction) putExtra(VideoPipActionReceiver.getIntentExtraActionKey(), action)
            else if (action is String) putExtra(VideoPipActionReceiver.getIntentExtraActionKey(), action)
        }

    /**
     * Uses a fresh receiver per call and calls onReceive directly, without registering. All
     * intents reach that receiver in the order given.
     */
    private fun receive(player: PipPlayer?, vararg intents: Intent) {
        val receiver = VideoPipActionReceiver()
        if (player != null) receiver.setPlayer(player)
        intents.forEach { receiver.onReceive(RuntimeEnvironment.getApplication(), it) }
    }

    @Test
    fun broadcastFromPipWindowControlsRegisteredPlayer() {
        val app = RuntimeEnvironment.getApplication()
        val player = RecordingPlayer()
        val receiver = VideoPipActionReceiver().apply { setPlayer(player) }
        // Passing RECEIVER_NOT_EXPORTED through ContextCompat gives the registration the export
        // flag that newer API levels demand.
        ContextCompat.registerReceiver(app, receiver, IntentFilter(VideoPipActionReceiver.getIntentActionKey()),
            ContextCompat.RECEIVER_NOT_EXPORTED)

        app.sendBroadcast(intent(VideoPipAction.PAUSE))
        app.sendBroadcast(intent(VideoPipAction.PLAY))
        // Broadcasts are delivered on the main looper, so it must be idled before the calls are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("pause", "play"), player.calls)
        // Pins the literal value of the action key, so any change to it fails here.
        assertEquals("VideoPipActionReceiver:intent_action", VideoPipActionReceiver.getIntentActionKey())
    }

    @Test
    fun activePlayerSeeksByTenSecondsWithoutClampingAndInactiveUsesSteps() {
        val active = RecordingPlayer()
        receive(active, intent(VideoPipAction.SEEK_FORWARD), intent(VideoPipAction.SEEK_BACKWARD), intent(VideoPipAction.REPLAY))
        // 4000 + 10000 = 14000 and 4000 − 10000 = −6000, so the target is not clamped at zero.
        assertEquals(listOf("seekTo 14000", "seekTo -6000", "restart"), active.calls)

        val inactive = RecordingPlayer(active = false)
        receive(inactive, intent(VideoPipAction.SEEK_FORWARD), intent(VideoPipAction.SEEK_BACKWARD))
        // An inactive player gets seekStep(true) then seekStep(false), and never seekTo.
        assertEquals(listOf("step true", "step false"), inactive.calls)
    }

    @Test
    fun activePlayerWithoutSourceDoesNotSeek() {
        val player = RecordingPlayer(src = null)
        receive(player, intent(VideoPipAction.SEEK_FORWARD), intent(VideoPipAction.SEEK_BACKWARD))
        // With a null source there is neither a seekTo nor a step.
        assertEquals(emptyList<String>(), player.calls)
    }

    @Test
    fun otherActionsMissingOrForeignExtrasAndClearedPlayerAreIgnored() {
        val player = RecordingPlayer()
        // In order these are: a foreign intent action, no extra, a String extra instead of the
        // enum, and the two disabled seek actions.
        receive(player,
            intent(VideoPipAction.PLAY, intentAction = "other"),
            intent(null),
            intent("PLAY"),
            intent(VideoPipAction.SEEK_FORWARD_DISABLED),
            intent(VideoPipAction.SEEK_BACKWARD_DISABLED))
        assertEquals(emptyList<String>(), player.calls)

        // clearPlayer after setPlayer leaves the receiver with no player, so PLAY reaches nothing.
        val receiver = VideoPipActionReceiver().apply { setPlayer(player); clearPlayer() }
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent(VideoPipAction.PLAY))
        assertEquals(emptyList<String>(), player.calls)
    }
}
