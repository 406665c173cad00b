/*
 * Drives CallsAudioManagerV1Impl through a call on Robolectric's AudioManager shadow, using a
 * fixed device selector, a recording proximity tracker and a silent logger. The tests check both
 * the audio mode and speaker flag of the shadowed system service and the device the manager
 * reports. Each async call is awaited through a latch, and then the main looper is idled. Device
 * changes and proximity start and stop calls collect into shared lists that are checked in order
 * at the end. The second test also checks that calls made after release fail through their error
 * callback.
 */
package ru.ok.android.externcalls.sdk.audio.internal.impl1

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Looper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.ok.android.externcalls.sdk.audio.AudioDeviceSelector
import ru.ok.android.externcalls.sdk.audio.CallsAudioManager
import ru.ok.android.externcalls.sdk.audio.CallsAudioManager.AudioDeviceType
import ru.ok.android.externcalls.sdk.audio.Logger
import ru.ok.android.externcalls.sdk.audio.ProximityTracker
import ru.ok.android.externcalls.sdk.audio.VideoTracker

/**
 * A call's audio route as the calls SDK drives it: dialing picks the earpiece and the call's audio
 * mode, the speaker button and a plugged headset change the route, hanging up restores the
 * phone's audio; with the system's audio (Robolectric's shadows).
 */
@RunWith(RobolectricTestRunner::class)
class CallsAudioManagerV1ImplTest {
    private val app = RuntimeEnvironment.getApplication()
    private val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * The listener registered in setUp fills this list with one "previous -> current" entry per
     * device change.
     */
    private val changes = ArrayList<String>()
    /**
     * Holds each start and stop of proximity tracking, in the order they were called.
     */
    private val proximity = ArrayList<String>()
    /**
     * Read by canUseSpeaker. The second test sets it to true to make the manager refuse the
     * speaker.
     */
    private var nearEar = false

    /**
     * The rule is checked top-down: a wired headset wins, then the speaker if it was asked for and
     * video is on, then the earpiece, and otherwise the speaker. Video is always off in these
     * tests, so the second branch never fires here.
     */
    private val selector = object : AudioDeviceSelector {
        override fun selectPreferableDevice(
            forSpeaker: Boolean, hasActiveCalls: Boolean, hasWiredHeadset: Boolean, hasEarpiece: Boolean,
            disabledSpeakerOnce: Boolean, disabledBluetoothOnce: Boolean, audioDevices: Set<AudioDeviceType>,
            currentDeviceType: AudioDeviceType, videoTracker: VideoTracker, proximityTracker: ProximityTracker
        ) = when {
            hasWiredHeadset -> AudioDeviceType.WIRED_HEADSET
            forSpeaker && videoTracker.isVideoEnabled() -> AudioDeviceType.SPEAKER_PHONE
            hasEarpiece -> AudioDeviceType.EARPIECE
            else -> AudioDeviceType.SPEAKER_PHONE
        }
    }
    private val tracker = object : ProximityTracker {
        override fun startTrackingProximity() { proximity.add("on") }
        override fun stopTrackingProximity() { proximity.add("off") }
        override fun canUseSpeaker() = !nearEar
    }
    /**
     * Discards every message, so logging has no effect on the results.
     */
    private val logger = object : Logger {
        override fun v(tag: String, message: String) {}
        override fun e(tag: String, message: String) {}
        override fun e(tag: String, message: String, error: Throwable) {}
    }
    private lateinit var manager: CallsAudioManagerV1Impl

    /**
     * Declares telephony support on the shadowed package manager, and the first test then expects
     * the earpiece among the available devices. Forcing MODE_NORMAL first makes the switch to
     * MODE_IN_COMMUNICATION visible.
     */
    @Before
    fun setUp() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        audio.mode = AudioManager.MODE_NORMAL
        manager = CallsAudioManagerV1Impl(app, tracker, object : VideoTracker { override fun isVideoEnabled() = false }, selector, logger)
        manager.setOnAudioDeviceChangeListener { changes.add("${it.previous.deviceType} -> ${it.current.deviceType}") }
    }

    /**
     * Runs an async manager call with a completion callback that releases a latch, and fails if
     * that callback doesn't come within five seconds. It then idles the main looper so that any
     * work the call posted there has run before the caller's asserts.
     */
    private fun await(call: (() -> Unit) -> Unit) {
        val latch = CountDownLatch(1)
        call { latch.countDown() }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun callRoutesThroughEarpieceSpeakerAndHeadset() {
        // With no headset plugged and video off, the selector yields EARPIECE for dialing.
        await { done -> manager.changeStateAsync(CallsAudioManager.State.DIALING, done) }
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        assertEquals(AudioDeviceType.EARPIECE, manager.getCurrentDevice().deviceType)
        assertEquals(setOf(AudioDeviceType.EARPIECE, AudioDeviceType.SPEAKER_PHONE), manager.getAvailableAudioDevices().map { it.deviceType }.toSet())
        assertFalse(audio.isSpeakerphoneOn)

        await { done -> manager.setSpeakerEnabledAsync(true, false, done) }
        assertTrue(audio.isSpeakerphoneOn)
        assertEquals(AudioDeviceType.SPEAKER_PHONE, manager.getCurrentDevice().deviceType)

        // Plugs the headset through the system broadcast, where state 1 means plugged in. This
        // path has no completion callback, so the looper is idled directly.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AudioDeviceType.WIRED_HEADSET, manager.getCurrentDevice().deviceType)
        assertTrue(manager.isHeadsetConnected())
        assertFalse(audio.isSpeakerphoneOn)

        // Going idle adds no entry to the change list, which holds exactly three changes
        // afterwards.
        await { done -> manager.changeStateAsync(CallsAudioManager.State.IDLE, done) }
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
        assertEquals(listOf("NONE -> EARPIECE", "EARPIECE -> SPEAKER_PHONE", "SPEAKER_PHONE -> WIRED_HEADSET"), changes)
        // Expects one start of proximity tracking followed by three stops.
        assertEquals(listOf("on", "off", "off", "off"), proximity)
    }

    @Test
    fun speakerStaysOffNearTheEarAndReleasedManagerReportsErrors() {
        await { done -> manager.changeStateAsync(CallsAudioManager.State.CONVERSATION, done) }
        // From here canUseSpeaker returns false, so the speaker request below leaves the earpiece
        // in place.
        nearEar = true
        await { done -> manager.setSpeakerEnabledAsync(true, false, done) }
        assertEquals(AudioDeviceType.EARPIECE, manager.getCurrentDevice().deviceType)

        // After release the errors are asserted with no await or looper idle, so each error
        // callback must already have run when its call returns.
        await { done -> manager.releaseAsync(done) }
        val errors = ArrayList<String>()
        manager.setSpeakerEnabledAsync(true, true, null) { errors.add(it.message!!) }
        // The result callback would add "result", but the expected list holds only the two error
        // messages.
        manager.hasWiredHeadsetAsync({ errors.add("result") }) { errors.add(it.message!!) }
        assertEquals(listOf("CallsAudioManager is released", "CallsAudioManager is released"), errors)
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
    }
}
