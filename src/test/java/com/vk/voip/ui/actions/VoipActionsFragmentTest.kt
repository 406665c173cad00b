/*
 * Drives the in-call actions menu of the call screen, with the voice engine shadowed and answering
 * from a local API server that holds users 1 and 2 and chat 1. callInProgress() starts a call
 * through the calls bridge from a plain activity, builds the call screen from the intent that
 * activity started and polls until VoipViewModel reaches the wanted state. openMenu() taps
 * voip_more and looks the fragment up by its tag. The tests press menu buttons and read
 * VoipViewModel, the engine's recorded calls and the latest dialog; tearDown hangs up only when a
 * call is still active, then releases the activity and the server.
 */
package com.vk.voip.ui.actions

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.ui.bridges.DefaultProviderUI
import com.vk.voip.VoipCallActivity
import com.vk.voip.VoipViewModel
import com.vk.voip.ui.actions.fragments.VoipActionsFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.voip2.ShadowVoipEngine
import ru.pelraro.voip2.ShadowVoipEngineAccess
import stubs.ApiServer
import java.time.Duration

/**
 * The in-call menu over a call in progress (a chat's call, which the stand-in engine connects at
 * once): its switches act on the call, and leaving asks first and then ends the call. Over a
 * one-to-one call it offers no leaving and no stream info (no broadcast runs), and hang up ends it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ru.pelraro.voip2"], shadows = [ShadowVoipEngine::class])
class VoipActionsFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<VoipCallActivity>? = null

    @Before
    fun setUp() {
        ShadowVoipEngineAccess.reset()
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna"}, {"id": 2, "first_name": "Boris"}],
               "chats": [{"id": 1, "title": "Weekend hike", "members": [1, 2]}]}"""
        )
        // The engine shadow reads the same store that the API requests use.
        ShadowVoipEngineAccess.useApi(server.store())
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
        // Guarded because the hang-up and leave tests have already ended their calls; the two
        // seconds of looper time let delayed work settle before the activity is destroyed.
        if (VoipViewModel.isCallActive()) VoipViewModel.declineOrHang()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        controller?.pause()?.stop()?.destroy()
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * The chat-call tests use the default peer and wait for InCall; the one-to-one test passes
     * peer 2 and waits only for CallingPeer.
     */
    private fun callInProgress(peerId: Int = 2000000001, until: VoipViewModel.State = VoipViewModel.State.InCall): VoipCallActivity {
        // A plain Activity is the context the call starts from; the call screen is built from the
        // intent it started, so it gets the bridge's extras.
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()
        DefaultProviderUI(RuntimeEnvironment.getApplication()).getCallsBridge().startCall(chat, peerId, "chat", false)
        val c = Robolectric.buildActivity(VoipCallActivity::class.java, shadowOf(chat).nextStartedActivity).setup()
        controller = c
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds and returns the screen even if the state was not reached,
        // leaving the failure to the assertions.
        while (VoipViewModel.state != until && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        return c.get()
    }

    private fun openMenu(activity: VoipCallActivity): VoipActionsFragment {
        activity.findViewById<Button>(R.id.voip_more).performClick()
        // Fragment transactions run on the main looper, so it is idled before the lookup; the cast
        // throws if no menu was added.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("VoipActionsFragment") as VoipActionsFragment
    }

    @Test
    fun theMenuSwitchesTheCallsMicrophone() {
        val activity = callInProgress()
        val menu = openMenu(activity)
        val mic = menu.requireView().findViewById<Button>(R.id.voip_actions_mic)
        // The label names the action: Mute while the mic is on, Unmute after muting.
        assertEquals("Mute", mic.text.toString())

        mic.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, VoipViewModel.micEnabled)
        // The engine shadow records each call as a string; one starting with mute and ending with
        // true shows the mute reached the engine.
        assertTrue(ShadowVoipEngineAccess.calls().any { it.startsWith("mute ") && it.endsWith(" true") })
        assertEquals("Unmute", mic.text.toString())
    }

    @Test
    fun aOneToOneCallsMenuOffersNeitherStreamInfoNorLeavingAndHangUpEndsIt() {
        val menu = openMenu(callInProgress(peerId = 2, until = VoipViewModel.State.CallingPeer)).requireView()
        // With peer 2 the stream info and exit rows are GONE, and hang up moves the state straight
        // to FinishedTransient.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.voip_actions_stream_info).visibility)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.voip_actions_exit).visibility)
        menu.findViewById<Button>(R.id.voip_actions_hangup).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
    }

    @Test
    fun leavingAsksFirstThenEndsTheCall() {
        // The user's broadcast runs: the chat call's menu offers its info.
        val result = AuthResult(server.store().tokenFor(1), 1)
        // User 1 is signed in and its active live is stored before the call starts, so the menu
        // can find a broadcast of the current user.
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
        server.store().add("lives", JSONObject("""{"owner_id": 1, "title": "Our hike live", "status": "active", "date": 5}"""))
        val activity = callInProgress()
        val menu = openMenu(activity)
        val streamInfo = menu.requireView().findViewById<View>(R.id.voip_actions_stream_info)
        val deadline = System.currentTimeMillis() + 10_000
        // Stream info appears only once the live videos have loaded, so it is polled rather than
        // checked at once.
        while (!streamInfo.isShown && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        assertTrue(streamInfo.isShown)
        menu.requireView().findViewById<Button>(R.id.voip_actions_exit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exit by itself only asks: the call stays InCall until the dialog's positive button is
        // pressed.
        assertEquals(VoipViewModel.State.InCall, VoipViewModel.state)

        val popup = ShadowDialog.getLatestDialog() as AlertDialog
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming ends the call, sends stop to the engine and removes the menu fragment.
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
        assertTrue(ShadowVoipEngineAccess.calls().contains("stop"))
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("VoipActionsFragment"))
    }
}
