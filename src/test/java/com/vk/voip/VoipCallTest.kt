/*
 * Runs one-to-one calls end to end against a local ApiServer seeded with three users, user 1
 * signed in. The voip engine is replaced by ShadowVoipEngine, and ShadowVoipEngineAccess records
 * its calls as strings such as "start 2". Outgoing calls go through the messenger's calls bridge,
 * whose intent opens VoipCallActivity. Incoming messages are posted to voip.sendMessage and pushed
 * to the token startPush registers, so most tests wait for registeredToken first. VoipViewModel
 * keeps the call state globally, so tearDown hangs up and idles past the finished delay before
 * closing the screen and server.
 */
package com.vk.voip

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.ui.bridges.DefaultProviderUI
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.pushes.VkpnsPushService
import com.vk.voip.ui.history.list.VoipHistoryRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ru.pelraro.voip2.ShadowVoipEngine
import ru.pelraro.voip2.ShadowVoipEngineAccess
import stubs.ApiServer
import xsna.IPushCallback
import xsna.IResultCallback
import xsna.PushTokenStoreFactory
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * A one-to-one call as the messenger's chat asks for it (com.vk.im.ACTION_CALL): the call screen
 * loads the peer, VoipViewModel starts the call on the engine (the stand-in engine), the invite
 * goes to the peer through the API (voip.sendMessage), the peer's accept, which the API pushes to
 * the token that the app registered for this device, connects the call, and the screen's buttons mute and hang up.
 * The peer's invite, pushed the same way, rings on the call screen or in the call service's notification.
 * A video call goes to the loudspeaker unless a headset is plugged in, and its camera switches; the calls made are
 * listed in the calls of each side.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ru.pelraro.voip2"], shadows = [ShadowVoipEngine::class])
class VoipCallTest {
    /**
     * Started fresh in setUp and closed in tearDown; its store holds the voip_messages and
     * push_devices rows the tests query.
     */
    private lateinit var server: ApiServer
    /**
     * Set by whichever test builds an activity, so tearDown can pause, stop and destroy it; null
     * when none was built.
     */
    private var controller: ActivityController<out Activity>? = null
    /**
     * Set by runCallService; stays null in tests that never run the call service.
     */
    private var service: ServiceController<VoipService>? = null

    @Before
    fun setUp() {
        // Clears engine calls and windows recorded by earlier tests, since assertions read the
        // whole recorded list.
        ShadowVoipEngineAccess.reset()
        // Only user 1 has a login and password, which the sign-in test types; user 2 has a last
        // name, so the peer shows as "Boris Petrov".
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "login": "anna", "password": "pw"}, {"id": 2, "first_name": "Boris", "last_name": "Petrov"}, {"id": 3, "first_name": "Carl"}]}"""
        )
        ApiRequest.host = server.url()
        // Every test starts signed in as user 1; the sign-in test clears this token first.
        ApiRequest.accessToken = server.store().tokenFor(1)
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        // The microphone permission is granted by default; the ringing-screen test denies it to
        // change how an invite is shown.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // ImEngine is a shared instance, so it is initialised only when not yet initialised, with
        // current user 1 and a null dbName.
        if (!ImEngine.getInstance().isInitialized()) {
            ImEngine.getInstance().init(ImConfig(app, currentUserId = 1, dbName = null))
        }
    }

    @After
    fun tearDown() {
        // Ends any call a test left open; the 2000 ms idle lets the finished state's delay run out
        // so the next test starts from Idle.
        VoipViewModel.declineOrHang()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        controller?.pause()?.stop()?.destroy()
        service?.destroy()
        // The token is a static on ApiRequest; clearing it keeps it from carrying over into the
        // next test.
        ApiRequest.accessToken = null
        server.close()
    }

    /** The chat's call button goes through the messenger's calls bridge; the manifest gives its intent to the call screen. */
    private fun open(peerId: Int, video: Boolean = false): VoipCallActivity {
        val app = RuntimeEnvironment.getApplication()
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()
        // startCall only records an intent on the chat activity, so the test can check where that
        // intent resolves before opening the screen.
        DefaultProviderUI(app).getCallsBridge().startCall(chat, peerId, "chat", video)
        val sent = shadowOf(chat).nextStartedActivity
        // Resolving through the package manager checks the manifest's entry for the intent, not
        // just a component set on it.
        assertEquals(VoipCallActivity::class.java.name, app.packageManager.resolveActivity(sent, 0)?.activityInfo?.name)
        // The controller is kept for tearDown.
        return Robolectric.buildActivity(VoipCallActivity::class.java, sent).setup().also { controller = it }.get()
    }

    /** The system starts the app's push service and the push host hands it Anna's device's token, which the app registers once signed in. */
    private fun startPush() {
        val app = RuntimeEnvironment.getApplication()
        // Scoping the intent to the app's package leaves only the app's own push service to
        // receive it.
        val intent = Intent("com.vk.push.MESSAGING_EVENT").setPackage(app.packageName)
        // The binder from onBind is also registered with the shadow app, so a bindService to this
        // component gets the same binder.
        val binder = Robolectric.buildService(VkpnsPushService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VkpnsPushService::class.java), binder)
        (binder as IPushCallback).onPushToken("anna-phone", object : IResultCallback {
            // The result callbacks are empty; success is checked through the stored token instead.
            override fun onSuccess() {}

            override fun onError(message: String) {}
        })
        // Waits only for the locally stored token; registration on the server is awaited
        // separately by callers through registeredToken.
        waitFor { PushTokenStoreFactory.create(app).getToken() == "anna-phone" }
    }

    /**
     * Token of user 1's single push_devices row, or null when there are no such rows or more than
     * one.
     */
    private fun registeredToken() = server.store().all("push_devices").singleOrNull { it.optLong("user_id") == 1L }?.optString("token")

    /** Boris's device (or another user's) sends a call message to Anna through the API. */
    private fun borisSends(message: String, from: Long = 2) {
        // Calls the server's HTTP API directly with the sender's own token, without going through
        // the app; from defaults to 2 and user_id=1 targets user 1. The JSON message is
        // URL-encoded to survive the query string.
        URL("${server.url()}/method/voip.sendMessage?access_token=${server.store().tokenFor(from)}&user_id=1&message=${URLEncoder.encode(message, "UTF-8")}").readText()
    }

    /** Anna, whose device's token is registered, calls Boris from the chat; the invite goes out. */
    private fun callBoris(): VoipCallActivity {
        startPush()
        waitFor { registeredToken() == "anna-phone" }
        // Waits for a stored message, so the returned screen's call has already sent its invite.
        return open(2).also { waitFor { server.store().all("voip_messages").isNotEmpty() } }
    }

    /** What Anna's device sent Boris through the API. */
    private fun sentToBoris() = server.store().all("voip_messages").filter { it.getLong("from_id") == 1L }.map { JSONObject(it.getString("message")) }

    /** The system runs the call service that the call started, the last service the app started. */
    private fun runCallService() {
        // Drains every started-service intent and keeps the last; generateSequence stops at the
        // first null, so last() throws when no service was started.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.last()
        assertEquals(VoipService::class.java.name, started.component?.className)
        // create then startCommand with flags 0 and start id 1 runs the service the way the system
        // would.
        service = Robolectric.buildService(VoipService::class.java, started).create().startCommand(0, 1)
    }

    private fun callNotification(): Notification? =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications.singleOrNull()

    private fun tap(notification: Notification?, button: String) {
        // Fires the PendingIntent of the action whose title matches exactly, then idles so what it
        // delivered runs on the main looper.
        notification!!.actions.single { it.title == button }.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls for up to 10 s of real time and returns on timeout without failing, so callers assert
     * afterwards.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            // Each round advances the main looper's clock by 60 ms so posted and delayed tasks
            // run, then sleeps 20 ms so background threads such as the server can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        // One final idle runs whatever the last successful step posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun chatCallStartsOnTheEngineSignalsThroughTheApiAndHangsUp() {
        val activity = callBoris()

        // Before any reply the caller stays in CallingPeer, and the status reads Connecting….
        assertEquals(VoipViewModel.State.CallingPeer, VoipViewModel.state)
        assertEquals("Connecting…", activity.findViewById<TextView>(R.id.voip_status).text.toString())
        assertEquals("Boris Petrov", activity.findViewById<TextView>(R.id.voip_peer_name).text.toString())
        // Exactly one message has been sent so far: the invite from user 1 to user 2.
        val invite = server.store().all("voip_messages").single()
        assertEquals(1L, invite.getLong("from_id"))
        assertEquals(2L, invite.getLong("user_id"))
        assertEquals("invite", JSONObject(invite.getString("message")).getString("type"))
        // The engine was asked to start a call to peer 2.
        assertTrue(ShadowVoipEngineAccess.calls().contains("start 2"))

        // Boris's accept is pushed to this device and connects the call; its timer runs.
        borisSends("""{"type": "accept", "user_id": 1, "sessionGuid": "session-2"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.InCall }
        assertEquals(VoipViewModel.State.InCall, VoipViewModel.state)
        // Advancing the looper's clock by 1000 ms moves the call timer to 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals("00:01", activity.findViewById<TextView>(R.id.voip_status).text.toString())

        activity.findViewById<View>(R.id.voip_mic_button).performClick()
        // One click on the mic button turns micEnabled off, and the engine receives a mute call
        // ending in true.
        assertEquals(false, VoipViewModel.micEnabled)
        assertTrue(ShadowVoipEngineAccess.calls().any { it.startsWith("mute ") && it.endsWith(" true") })

        // The decline button hangs up a call that is already connected.
        activity.findViewById<Button>(R.id.voip_decline).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
        assertEquals("Call ended", activity.findViewById<TextView>(R.id.voip_status).text.toString())
        // The engine records a decline to peer 2 followed by a stop.
        assertTrue(ShadowVoipEngineAccess.calls().containsAll(listOf("decline 2 false", "stop")))
        waitFor { sentToBoris().any { it.optString("type") == "decline" } }
        // The decline carries session-2, the sessionGuid from the peer's accept.
        assertEquals("session-2", sentToBoris().single { it.optString("type") == "decline" }.getString("sessionGuid"))

        // After the finished screen's delay the call returns to idle and the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // After the 2000 ms finished delay, the state has returned to Idle.
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun borisInviteOpensTheRingingScreenAndDeclineEndsIt() {
        // Without the microphone's permission the ringing call opens its screen by itself.
        val app = RuntimeEnvironment.getApplication()
        // With RECORD_AUDIO denied, the app itself starts VoipCallActivity for the ringing call,
        // as the next started activity shows.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        startPush()
        waitFor { registeredToken() == "anna-phone" }
        borisSends("""{"type": "invite", "user_id": 1, "sessionGuid": "in-1"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.ReceivingCallFromPeer }
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(VoipCallActivity::class.java.name, sent.component?.className)
        val activity = Robolectric.buildActivity(VoipCallActivity::class.java, sent).setup().also { controller = it }.get()

        assertEquals("Incoming call", activity.findViewById<TextView>(R.id.voip_status).text.toString())
        assertEquals("Boris Petrov", activity.findViewById<TextView>(R.id.voip_peer_name).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.voip_accept).visibility)
        // The receiving side tells the caller it is ringing: its only message from user 1 is of
        // type ringing.
        waitFor { server.store().all("voip_messages").any { it.getLong("from_id") == 1L } }
        assertEquals("ringing", JSONObject(server.store().all("voip_messages").single { it.getLong("from_id") == 1L }.getString("message")).getString("type"))

        activity.findViewById<Button>(R.id.voip_decline).performClick()
        // Idles past the finished delay, so the state returns to Idle and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(ShadowVoipEngineAccess.calls().containsAll(listOf("decline 2 false", "stop")))
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun borisInvitePostsTheCallNotificationWhoseButtonsAnswerAndEndTheCall() {
        val app = RuntimeEnvironment.getApplication()
        startPush()
        waitFor { registeredToken() == "anna-phone" }
        borisSends("""{"type": "invite", "user_id": 1, "sessionGuid": "in-4"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.ReceivingCallFromPeer }
        // With the permission granted in setUp, no activity is started; the ringing call is shown
        // in the service's notification instead.
        assertNull(shadowOf(app).nextStartedActivity)
        runCallService()
        val ringing = callNotification()
        assertEquals("Boris Petrov", ringing!!.extras.getString(Notification.EXTRA_TITLE))
        // Tapping the notification's body opens the call screen.
        assertEquals(VoipCallActivity::class.java.name, shadowOf(ringing.contentIntent).savedIntent.component?.className)

        // Accept connects the call, whose timer runs; the call in progress has its notification, whose button hangs up.
        tap(ringing, "Accept")
        waitFor { VoipViewModel.state == VoipViewModel.State.InCall }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // The view model's status line and the notification's text show the same timer value.
        assertEquals("00:01", VoipViewModel.callStatusLine())
        assertEquals("00:01", callNotification()!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Its reposts update the notification already showing without alerting again.
        assertEquals(Notification.FLAG_ONLY_ALERT_ONCE, callNotification()!!.flags and Notification.FLAG_ONLY_ALERT_ONCE)
        tap(callNotification(), "Hang up")
        // Hang up acts at once: the state is FinishedTransient, the notification is gone, and the
        // service has stopped itself.
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
        assertNull(callNotification())
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        // Destroyed here so runCallService can build a fresh controller for the next invite.
        service!!.destroy()

        // A second invite's Decline ends it, and Boris receives the decline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // The second invite uses a new session, in-5, and its decline is matched by that
        // sessionGuid.
        borisSends("""{"type": "invite", "user_id": 1, "sessionGuid": "in-5"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.ReceivingCallFromPeer }
        runCallService()
        tap(callNotification(), "Decline")
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
        assertNull(callNotification())
        waitFor { sentToBoris().any { it.optString("sessionGuid") == "in-5" && it.optString("type") == "decline" } }
        assertTrue(sentToBoris().any { it.optString("sessionGuid") == "in-5" && it.optString("type") == "decline" })
    }

    @Test
    fun borisHangUpEndsTheCallInProgress() {
        val activity = callBoris()
        borisSends("""{"type": "accept", "user_id": 1, "sessionGuid": "session-2"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.InCall }
        // The peer's decline during a connected call ends it on this side.
        borisSends("""{"type": "decline", "user_id": 1, "sessionGuid": "session-2"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.FinishedTransient }
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
        // After the delay the state is Idle and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aThirdUsersDeclineLeavesBorissCallInProgress() {
        startPush()
        waitFor { registeredToken() == "anna-phone" }
        borisSends("""{"type": "invite", "user_id": 1, "sessionGuid": "in-6"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.ReceivingCallFromPeer }
        runCallService()
        tap(callNotification(), "Accept")
        waitFor { VoipViewModel.state == VoipViewModel.State.InCall }

        // Carl's decline, for another session, reaches the engine and leaves the call on; Boris's decline ends it.
        borisSends("""{"type": "decline", "user_id": 1, "sessionGuid": "carl-1"}""", from = 3)
        // Waits until the engine has recorded two read calls, the later one coming from the
        // message user 3 sent with from = 3.
        waitFor { ShadowVoipEngineAccess.calls().count { it.startsWith("read ") } == 2 }
        // A decline carrying another session's guid leaves the call InCall.
        assertEquals(VoipViewModel.State.InCall, VoipViewModel.state)
        borisSends("""{"type": "decline", "user_id": 1, "sessionGuid": "in-6"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.FinishedTransient }
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
    }

    @Test
    fun signingInFromTheLauncherRegistersThePushTokenThatBorissInviteReaches() {
        // Starts signed out, so the token pushed next cannot be registered until sign-in.
        ApiRequest.accessToken = null
        startPush()
        // Without a token the launcher shows the sign-in form; waitFor waits for its button to
        // appear.
        val launcher = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java).setup().also { controller = it }.get()
        waitFor { launcher.findViewById<View>(R.id.im_auth_sign_in) != null }
        launcher.findViewById<EditText>(R.id.im_auth_login).setText("anna")
        launcher.findViewById<EditText>(R.id.im_auth_password).setText("pw")
        // Signing in with user 1's seeded login and password makes the app register the token it
        // received before.
        launcher.findViewById<View>(R.id.im_auth_sign_in).performClick()
        waitFor { registeredToken() == "anna-phone" }
        assertEquals("anna-phone", registeredToken())

        borisSends("""{"type": "invite", "user_id": 1, "sessionGuid": "in-3"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.ReceivingCallFromPeer }
        assertEquals(VoipViewModel.State.ReceivingCallFromPeer, VoipViewModel.state)
    }

    @Test
    fun aVideoCallGivesTheEngineTheScreensTwoVideoViewsGoesToTheLoudspeakerAndSwitchesCameraWhileMuted() {
        // video = true asks for a video call through the same bridge.
        val activity = open(2, video = true)
        // The engine receives two windows, the big view and then the thumbnail, in that order.
        waitFor { ShadowVoipEngineAccess.windows().size == 2 }
        val big = activity.findViewById<TextureView>(R.id.voip_video_big)
        val thumb = activity.findViewById<TextureView>(R.id.voip_video_thumb)
        assertEquals(listOf(big, thumb), ShadowVoipEngineAccess.windows())
        assertTrue(big.isShown && thumb.isShown)
        // The call's start puts the engine on the earpiece, and the video call goes back to the loudspeaker.
        assertEquals("loudspeaker true", ShadowVoipEngineAccess.calls().last { it.startsWith("loudspeaker") })
        val speaker = activity.findViewById<View>(R.id.voip_speaker_button)
        // The button's content description follows the speaker state and may lag behind it, hence
        // the wait.
        waitFor { speaker.contentDescription == "Loudspeaker on" }
        assertEquals("Loudspeaker on", speaker.contentDescription)
        waitFor { server.store().all("voip_messages").isNotEmpty() }
        // User 1's call history has exactly one entry, and it is marked as video.
        assertTrue(VoipHistoryRequest(1).executeSync().single().isVideo)

        // Muted, the call keeps Switch camera, which switches between the engine's two cameras.
        activity.findViewById<View>(R.id.voip_mic_button).performClick()
        // The mic button shows the muted state as activated.
        waitFor { activity.findViewById<View>(R.id.voip_mic_button).isActivated }
        val camera = activity.findViewById<View>(R.id.voip_camera_button)
        assertEquals(View.VISIBLE, camera.visibility)
        // The camera in use is the argument of the engine's last device call.
        fun device() = ShadowVoipEngineAccess.calls().last { it.startsWith("device ") }
        val first = device()
        camera.performClick()
        // One click moves to the other of the two cameras, and a second click returns to the
        // first.
        assertEquals(setOf("device camera-front", "device camera-back"), setOf(first, device()))
        camera.performClick()
        assertEquals(first, device())
    }

    @Test
    fun aVideoCallStaysOnTheEarpieceWithAHeadset() {
        val audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java))
        // A wired headset among the outputs keeps the video call off the loudspeaker.
        audio.setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()))
        val activity = open(2, video = true)
        waitFor { ShadowVoipEngineAccess.windows().size == 2 }
        // The engine never receives loudspeaker true.
        assertTrue(ShadowVoipEngineAccess.calls().none { it == "loudspeaker true" })
        assertEquals("Loudspeaker off", activity.findViewById<View>(R.id.voip_speaker_button).contentDescription)
    }

    @Test
    fun anAnsweredAndADeclinedCallAreListedInTheCallsOfEachSide() {
        // Anna calls Boris, who answers, and she hangs up; then Boris calls Anna, who declines.
        val activity = callBoris()
        borisSends("""{"type": "accept", "user_id": 1, "sessionGuid": "session-2"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.InCall }
        activity.findViewById<Button>(R.id.voip_decline).performClick()
        // Idles past the finished delay so the next invite meets an Idle call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        borisSends("""{"type": "invite", "user_id": 1, "sessionGuid": "in-8"}""")
        waitFor { VoipViewModel.state == VoipViewModel.State.ReceivingCallFromPeer }
        // The incoming call is declined through the view model directly, without the screen.
        VoipViewModel.declineOrHang()
        waitFor { sentToBoris().any { it.optString("sessionGuid") == "in-8" && it.optString("type") == "decline" } }

        // The Calls tab's log: Anna's outgoing call and the one she missed; Boris's incoming call and the outgoing one.
        fun calls(user: Long) = VoipHistoryRequest(user).also { ApiRequest.accessToken = server.store().tokenFor(user) }.executeSync()
            .map { listOf(it.title, it.isOutgoing, it.isMissed) }.toSet()
        // calls switches ApiRequest.accessToken to the requested user before each request. The
        // declined call counts as missed only on the receiving side; the caller's entry shows it
        // as outgoing and not missed.
        assertEquals(setOf(listOf("Boris Petrov", true, false), listOf("Boris Petrov", false, true)), calls(1))
        assertEquals(setOf(listOf("Anna", false, false), listOf("Anna", true, false)), calls(2))
    }

    @Test
    fun declineActionBroadcastDeclinesTheRingingCall() {
        // Opens the call screen with no call, so the invite that follows has a screen to ring on.
        Robolectric.buildActivity(VoipCallActivity::class.java).setup().also { controller = it }
        // The invite is read directly with source "test", without going through push delivery.
        VoipWrapper.readIncomingMessage(JSONObject("""{"type": "invite", "user_id": 2, "sessionGuid": "in-2", "msg_hash": "i2"}"""), "test")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VoipViewModel.State.ReceivingCallFromPeer, VoipViewModel.state)

        val app = RuntimeEnvironment.getApplication()
        // A DECLINE action broadcast scoped to the app's package ends the ringing call just as the
        // engine's decline would.
        app.sendBroadcast(Intent("com.vk.voip.action.DECLINE").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VoipViewModel.State.FinishedTransient, VoipViewModel.state)
        assertTrue(ShadowVoipEngineAccess.calls().containsAll(listOf("decline 2 false", "stop")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // After the 2000 ms delay the state is back to Idle.
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
    }

    @Test
    fun aPeerTheApiDoesNotKnowStartsNoCall() {
        // User 99 is not in the server's seed, so loading the peer fails.
        val activity = open(99)
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("Could not start the call", ShadowToast.getTextOfLatestToast())
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
        // The failure finishes the screen with a toast, the state never leaves Idle, and the
        // engine never gets a start call.
        assertTrue(ShadowVoipEngineAccess.calls().none { it.startsWith("start") })
    }
}
