/*
 * Drives PipManager on a Robolectric AppCompat activity with a FakePlayer and a callback that logs
 * events as strings. Window buttons are simulated by broadcasting PipActionReceiver's filter
 * action inside the app package, with the action in an extra, then idling the main looper. One
 * test enters picture-in-picture, checks that pause and play reach the player, and checks that
 * destroying the activity leaves the player with no listeners. Another shows each entry attempt
 * reports an error until both a player and a source rect are set. The last checks aspect ratios
 * kept between 100:239 and 239:100.
 */
package one.video.pip

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.util.Rational
import android.util.Size
import androidx.appcompat.app.AppCompatActivity
import one.video.pip.internal.PipActionReceiver
import one.video.pip.internal.PipParamsBuilder
import one.video.player.OneVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.PipCallback
import shared.PipParams

/**
 * A video screen enters picture-in-picture through PipManager; the window's play and pause
 * buttons reach the player until the screen goes away.
 */
@RunWith(RobolectricTestRunner::class)
class PipManagerTest {

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompat needs an AppCompat theme, and it must be set before super.onCreate.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
        }
    }

    class FakePlayer : OneVideoPlayer {
        /**
         * A LinkedHashSet keeps each listener once, and listenerCount lets the test see them all
         * removed.
         */
        private val listeners = LinkedHashSet<OneVideoPlayer.Listener>()
        override var isPlaying = true
        override val videoWidth = 1280
        override val videoHeight = 720
        override fun play() = set(true)
        override fun pause() = set(false)
        private fun set(playing: Boolean) {
            isPlaying = playing
            // Iterating a copy lets a listener add or remove listeners while it is being notified.
            listeners.toList().forEach { it.onIsPlayingChanged(this, playing) }
        }
        override fun addListener(listener: OneVideoPlayer.Listener) { listeners.add(listener) }
        override fun removeListener(listener: OneVideoPlayer.Listener) { listeners.remove(listener) }
        fun listenerCount() = listeners.size
    }

    class RecordingCallback : PipCallback {
        val events = ArrayList<String>()
        override fun onEntered() { events.add("entered") }
        override fun onLeft() { events.add("left") }
        override fun onError(error: Throwable) { events.add("error: ${error.message}") }
    }

    private fun press(controller: AppCompatActivity, action: String) {
        // setPackage makes the broadcast explicit to this app, so its own receiver gets it.
        controller.sendBroadcast(Intent(PipActionReceiver.filterAction()).setPackage(controller.packageName)
            .putExtra(PipActionReceiver.EXTRA_ACTION, action))
        // Running the main looper delivers the broadcast before the caller checks the player.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun entersPipAndTheWindowButtonsControlThePlayer() {
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val activity = controller.get()
        val callback = RecordingCallback()
        val pip = PipManager(activity, callback)
        val player = FakePlayer()

        pip.setPlayer(player)
        pip.setSourceRectHint(Rect(0, 0, 320, 180))
        pip.enterPipMode()
        assertTrue(pip.isInPipMode())
        pip.togglePipMode(true)

        assertEquals(listOf("entered"), callback.events)
        assertFalse(pip.enterInProgress)
        press(activity, PipActionReceiver.ACTION_PAUSE)
        assertFalse(player.isPlaying)
        press(activity, PipActionReceiver.ACTION_PLAY)
        assertTrue(player.isPlaying)

        controller.pause().stop().destroy()
        assertEquals(0, player.listenerCount())
    }

    @Test
    fun enteringNeedsAPlayerAndASourceRect() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val callback = RecordingCallback()
        val pip = PipManager(activity, callback)

        pip.enterPipMode()
        pip.setPlayer(FakePlayer())
        pip.enterPipMode()

        // One error per failed attempt: first for the missing player, then, with a player set, for
        // the missing source rect hint.
        assertEquals(2, callback.events.size)
        assertTrue(callback.events[0].contains("player is null"))
        assertTrue(callback.events[1].contains("source rect hint is null"))
        assertFalse(pip.isInPipMode())
        assertFalse(pip.enterInProgress)
    }

    @Test
    fun aspectRatioIsKeptWithinWhatTheSystemTakes() {
        val builder = PipParamsBuilder()
        fun ratio(w: Int, h: Int) = builder.aspectRatio(PipParams(Size(w, h), true, null, false))

        assertEquals(Rational(1280, 720), ratio(1280, 720))
        // 4000x1000 is 4:1, wider than 239:100, so it is held at 239/100. 500x3000 is 1:6 and is
        // held at the other end, 100/239.
        assertEquals(Rational(239, 100), ratio(4000, 1000))
        assertEquals(Rational(100, 239), ratio(500, 3000))
    }
}
