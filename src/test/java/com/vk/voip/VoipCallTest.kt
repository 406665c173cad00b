package com.vk.voip

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.ui.bridges.DefaultProviderUI
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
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
import org.robolectric.shadows.ShadowToast
import ru.pelraro.voip2.ShadowVoipEngine
import ru.pelraro.voip2.ShadowVoipEngineAccess
import stubs.ApiServer
import java.time.Duration

/**
 * A one-to-one call as the messenger's chat asks for it (com.vk.im.ACTION_CALL): the call screen
 * loads the peer, VoipViewModel starts the call on the engine (the stand-in engine), the invite
 * goes to the peer through the API (voip.sendMessage), the peer's accept connects the call, and
 * the screen's buttons mute and hang up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ru.pelraro.voip2"], shadows = [ShadowVoipEngine::class])
class VoipCallTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<VoipCallActivity>? = null

    @Before
    fun setUp() {
        ShadowVoipEngineAccess.reset()
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna"}, {"id": 2, "first_name": "Boris", "last_name": "Petrov"}]}"""
        )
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

    private fun open(peerId: Int): VoipCallActivity {
        val intent = Intent("com.vk.im.ACTION_CALL").setPackage(RuntimeEnvironment.getApplication().packageName)
            .putExtra("peer_id", peerId).putExtra("source", "chat").putExtra("video", false)
        val c = Robolectric.buildActivity(VoipCallActivity::class.java, intent).setup()
        controller = c
        return c.get()
    }

    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun chatCallStartsOnTheEngineSignalsThroughTheApiAndHangsUp() {
        // The chat's call button goes through the messenger's calls bridge; the manifest gives its
        // intent to the call screen.
        val app = RuntimeEnvironment.getApplication()
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()
        DefaultProviderUI(app).getCallsBridge().startCall(chat, 2, "chat", false)
        val sent = shadowOf(chat).nextStartedActivity
        assertEquals(VoipCallActivity::class.java.name, app.packageManager.resolveActivity(sent, 0)?.activityInfo?.name)

        val c = Robolectric.buildActivity(VoipCallActivity::class.java, sent).setup()
        controller = c
        val activity = c.get()
        waitFor { server.store().all("voip_messages").isNotEmpty() }

        assertEquals(VoipViewModel.State.CallingPeer, VoipViewModel.state)
        assertEquals("Boris Petrov", activity.findViewById<TextView>(R.id.voip_peer_name).text.toString())
        val invite = server.store().all("voip_messages").single()
        assertEquals(1L, invite.getLong("from_id"))
        assertEquals(2L, invite.getLong("user_id"))
        assertEquals("invite", JSONObject(invite.getString("message")).getString("type"))
        assertTrue(ShadowVoipEngineAccess.calls().contains("start 2"))

        // The peer's accept comes back as signalling and connects the call.
        VoipWrapper.readIncomingMessage(JSONObject("""{"type": "accept", "user_id": 2, "sessionGuid": "session-2", "msg_hash": "a1"}"""), "test")
        waitFor { VoipViewModel.state == VoipViewModel.State.InCall }
        assertEquals(VoipViewModel.State.InCall, VoipViewModel.state)

        activity.findViewById<View>(R.id.voip_mic_button).performClick()
        assertEquals(false, VoipViewModel.micEnabled)
        assertTrue(ShadowVoipEngineAccess.calls().any { it.startsWith("mute ") && it.endsWith(" true") })

        activity.findViewById<Button>(R.id.voip_decline).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
        assertEquals("Call ended", activity.findViewById<TextView>(R.id.voip_status).text.toString())
        assertTrue(ShadowVoipEngineAccess.calls().containsAll(listOf("decline 2 false", "stop")))

        // After the finished screen's delay the call returns to idle and the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun incomingCallRingsOnTheCallScreenAndIsAccepted() {
        val c = Robolectric.buildActivity(VoipCallActivity::class.java).setup()
        controller = c
        val activity = c.get()

        // The peer's invite arrives as signalling: the engine rings and the peer hears "ringing".
        VoipWrapper.readIncomingMessage(
            JSONObject("""{"type": "invite", "user_id": 2, "first_name": "Boris", "last_name": "Petrov", "sessionGuid": "in-1", "msg_hash": "i1"}"""), "test"
        )
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VoipViewModel.State.ReceivingCallFromPeer, VoipViewModel.state)
        assertEquals("Incoming call", activity.findViewById<TextView>(R.id.voip_status).text.toString())
        assertEquals("Boris Petrov", activity.findViewById<TextView>(R.id.voip_peer_name).text.toString())
        waitFor { server.store().all("voip_messages").isNotEmpty() }
        assertEquals("ringing", JSONObject(server.store().all("voip_messages").single().getString("message")).getString("type"))

        activity.findViewById<Button>(R.id.voip_accept).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowVoipEngineAccess.calls().contains("accept 2"))
        assertEquals(VoipViewModel.State.InCall, VoipViewModel.state)

        activity.findViewById<Button>(R.id.voip_decline).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
    }

    @Test
    fun declineActionBroadcastDeclinesTheRingingCall() {
        Robolectric.buildActivity(VoipCallActivity::class.java).setup().also { controller = it }
        VoipWrapper.readIncomingMessage(JSONObject("""{"type": "invite", "user_id": 2, "sessionGuid": "in-2", "msg_hash": "i2"}"""), "test")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VoipViewModel.State.ReceivingCallFromPeer, VoipViewModel.state)

        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent("com.vk.voip.action.DECLINE").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
        assertTrue(ShadowVoipEngineAccess.calls().containsAll(listOf("decline 2 false", "stop")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
    }

    @Test
    fun aPeerTheApiDoesNotKnowStartsNoCall() {
        val activity = open(99)
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("Could not start the call", ShadowToast.getTextOfLatestToast())
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
        assertTrue(ShadowVoipEngineAccess.calls().none { it.startsWith("start") })
    }
}
