/*
 * Drives the call screen's primary buttons on an accepted incoming call. setUp resets the shadow
 * voip engine, seeds an ApiServer with two users, signs in as user 1 with audio permission and
 * initialises ImEngine once. acceptedCall opens VoipCallActivity, feeds it an invite from user 2
 * and presses accept, pressing the video button first when asked. Each test then clicks buttons
 * and checks VoipViewModel's static state against the commands the shadow engine recorded. Every
 * test ends by hanging up and idling two seconds, so the model is Idle again for the next one.
 */
package com.vk.voip.ui.view

import android.Manifest
import android.os.Looper
import android.view.View
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.voip.VoipCallActivity
import com.vk.voip.VoipViewModel
import com.vk.voip.VoipWrapper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import ru.pelraro.voip2.ShadowVoipEngine
import ru.pelraro.voip2.ShadowVoipEngineAccess
import stubs.ApiServer
import java.time.Duration

/**
 * The call screen's main buttons on a call in progress: the mic mutes the call, hang up ends it,
 * the speaker switches the loudspeaker, the video button turns the camera on (before the accept too, which leaves the
 * loudspeaker on).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ru.pelraro.voip2"], shadows = [ShadowVoipEngine::class])
class PrimaryButtonsViewTest {
    private lateinit var server: ApiServer
    /**
     * Nullable so that tearDown can skip an activity that was never built.
     */
    private var controller: ActivityController<VoipCallActivity>? = null

    @Before
    fun setUp() {
        ShadowVoipEngineAccess.reset()
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna"}, {"id": 2, "first_name": "Boris"}]}""")
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        if (!ImEngine.getInstance().isInitialized()) {
            ImEngine.getInstance().init(ImConfig(app, currentUserId = 1, dbName = null))
        }
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * Waits up to five seconds of real time. Each round runs 30 ms of queued main-looper work,
     * then sleeps so engine callbacks from other threads can arrive. A time-out is silent, leaving
     * the mismatch to the next assertion.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30))
            Thread.sleep(20)
        }
    }

    /** The call screen with an incoming call from user 2 accepted on it, the camera turned on while it rang when [video]. */
    private fun acceptedCall(n: Int, video: Boolean = false): VoipCallActivity {
        // The controller is stored as soon as the activity is built, so tearDown destroys it even
        // if a later step throws.
        val activity = Robolectric.buildActivity(VoipCallActivity::class.java).setup().also { controller = it }.get()
        // n gives each test's invite its own session guid and message hash.
        VoipWrapper.readIncomingMessage(JSONObject("""{"type": "invite", "user_id": 2, "sessionGuid": "pb-$n", "msg_hash": "pb$n"}"""), "test")
        shadowOf(Looper.getMainLooper()).idle()
        if (video) activity.findViewById<View>(R.id.voip_video).performClick()
        activity.findViewById<View>(R.id.voip_accept).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun micButtonMutesTheCallAndHangUpEndsIt() {
        val activity = acceptedCall(1)
        assertEquals(VoipViewModel.State.InCall, VoipViewModel.state)

        val mic = activity.findViewById<View>(R.id.voip_mic_button)
        // The mic stays dimmed until the call connects; alpha 1 means it can be pressed.
        waitFor { mic.alpha == 1f }
        assertEquals("Microphone on", mic.contentDescription)

        mic.performClick()
        assertFalse(VoipViewModel.micEnabled)
        // The engine records the mute command with true as its last word.
        assertTrue(ShadowVoipEngineAccess.calls().any { it.startsWith("mute ") && it.endsWith(" true") })
        waitFor { mic.isActivated }
        assertEquals("Microphone off", mic.contentDescription)

        activity.findViewById<View>(R.id.voip_decline).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
        assertTrue(ShadowVoipEngineAccess.calls().contains("stop"))
        // After the hang-up the mic dims to 0.4.
        waitFor { mic.alpha < 1f }
        assertEquals(0.4f, mic.alpha)
        // A finished call's mic no longer switches; the next call starts with it on.
        mic.performClick()
        // The click after finishing leaves micEnabled false. The two-second idle then returns the
        // model to Idle, resets the mic to on and finishes the activity.
        assertFalse(VoipViewModel.micEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
        assertTrue(VoipViewModel.micEnabled)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCameraTurnedOnWhileRingingKeepsTheLoudspeakerOnOnceAccepted() {
        val activity = acceptedCall(3, video = true)
        assertEquals(VoipViewModel.State.InCall, VoipViewModel.state)
        // The last loudspeaker command after accept is on, because the camera was turned on while
        // the call rang.
        assertEquals("loudspeaker true", ShadowVoipEngineAccess.calls().last { it.startsWith("loudspeaker") })
        activity.findViewById<View>(R.id.voip_decline).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
    }

    @Test
    fun speakerButtonSwitchesTheLoudspeakerAndTheVideoButtonTurnsTheCameraOnWithIt() {
        val activity = acceptedCall(2)
        // Counts the loudspeaker-on commands over the whole call, not only those after this point.
        fun loudspeakerOns() = ShadowVoipEngineAccess.calls().count { it == "loudspeaker true" }

        // The engine reports each switch back, so the button turns the speaker on and then off.
        val speaker = activity.findViewById<View>(R.id.voip_speaker_button)
        speaker.performClick()
        waitFor { speaker.contentDescription == "Loudspeaker on" }
        assertTrue(VoipViewModel.speakerOn)
        speaker.performClick()
        waitFor { speaker.contentDescription == "Loudspeaker off" }
        assertFalse(VoipViewModel.speakerOn)
        // The first false is sent when the audio call is accepted, and each click adds one command
        // after it.
        assertEquals(listOf("loudspeaker false", "loudspeaker true", "loudspeaker false"), ShadowVoipEngineAccess.calls().filter { it.startsWith("loudspeaker") })

        assertFalse(VoipViewModel.isVideoEnabled())
        activity.findViewById<View>(R.id.voip_video).performClick()
        // The count of loudspeaker-on commands now reaches 2: one from the speaker button and one
        // from this click.
        assertTrue(VoipViewModel.isVideoEnabled())
        // Video goes to the loudspeaker while no headset is plugged in.
        assertEquals(2, loudspeakerOns())

        activity.findViewById<View>(R.id.voip_decline).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
        // Ending the call also turns video off, so the next test starts without it.
        assertFalse(VoipViewModel.isVideoEnabled())
    }
}
