/*
 * Exercises the broadcast info sheet shown over the messenger's navigation activity, with a local
 * API server seeded with two active lives of different owners. setUp signs user 1 in with a server
 * token. acceptCall() opens the call screen, feeds an invite from user 2 and taps accept,
 * requiring InCall, and hangUp() taps decline and drains the looper. openSheet() catches the
 * fragment instance through an attach listener registered before show(). The tests poll until the
 * load settles, then check the sheet's texts, the share intent, the error and retry states and
 * whether the sheet is still added.
 */
package com.vk.voip.ui.broadcast

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import broadcastinfo.BroadcastInfoConfig
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.voip.VoipCallActivity
import com.vk.voip.VoipViewModel
import com.vk.voip.VoipWrapper
import com.vk.voip.ui.broadcast.fragments.info.BroadcastInfoFragment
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
import org.robolectric.annotation.Config
import ru.pelraro.voip2.ShadowVoipEngine
import ru.pelraro.voip2.ShadowVoipEngineAccess
import stubs.ApiServer
import java.time.Duration

/**
 * The call's broadcast info sheet over the messenger's activity: during a call it loads the
 * signed-in user's live video (video.getLiveVideos on the stand-in), shares its link through the
 * system's share sheet, retries a failed load, and closes when there is no call or the call ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ru.pelraro.voip2"], shadows = [ShadowVoipEngine::class])
class BroadcastInfoFragmentTest {
    private lateinit var server: ApiServer
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowVoipEngineAccess.reset()
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna"}, {"id": 2, "first_name": "Boris"}],
                "lives": [{"id": 7, "owner_id": 1, "title": "Our call live", "status": "active", "date": 5},
                          {"id": 8, "owner_id": 2, "title": "Not ours", "status": "active", "date": 9}]}"""
        )
        ApiRequest.host = server.url()
        // The sheet looks up lives for this signed-in user, so only owner 1's live is expected on
        // it.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        // No call is ended here; each test that accepts a call hangs it up itself.
        server.close()
    }

    /**
     * Returns quietly at the 10-second deadline; callers assert afterwards.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** An incoming call from Boris, accepted on the call screen; returns the screen. */
    private fun acceptCall(hash: String): VoipCallActivity {
        val call = Robolectric.buildActivity(VoipCallActivity::class.java).setup().get()
        // Each test passes its own hash, so its invite carries its own session and message hash.
        VoipWrapper.readIncomingMessage(JSONObject("""{"type": "invite", "user_id": 2, "sessionGuid": "s-$hash", "msg_hash": "$hash"}"""), "test")
        shadowOf(Looper.getMainLooper()).idle()
        call.findViewById<Button>(R.id.voip_accept).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Fails early when accepting didn't reach InCall, since what the sheet does depends on a
        // running call.
        assertEquals(VoipViewModel.State.InCall, VoipViewModel.state)
        return call
    }

    private fun hangUp(call: VoipCallActivity) {
        call.findViewById<Button>(R.id.voip_decline).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
    }

    private fun openSheet(): Pair<ImNavigationDelegateActivity, BroadcastInfoFragment> {
        val activity = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java).setup().get()
        var sheet: BroadcastInfoFragment? = null
        // Registered before show() so the attach is seen; sheet!! throws if no
        // BroadcastInfoFragment was attached.
        activity.supportFragmentManager.addFragmentOnAttachListener { _, f -> if (f is BroadcastInfoFragment) sheet = f }
        BroadcastInfoFragment.show(activity.supportFragmentManager, BroadcastInfoConfig("Call broadcast", "Live from the call"))
        shadowOf(Looper.getMainLooper()).idle()
        return activity to sheet!!
    }

    private fun BroadcastInfoFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Null-safe: a sheet that has already closed has no view and reads as not shown.
     */
    private fun BroadcastInfoFragment.shows(id: Int) = view?.findViewById<View>(id)?.visibility == View.VISIBLE

    @Test
    fun duringACallTheSheetShowsTheUsersLiveVideoAndSharesItsLink() {
        val call = acceptCall("b1")
        val (activity, sheet) = openSheet()
        // The link appears only once the lives request has returned.
        waitFor { sheet.shows(R.id.voip_broadcast_info_link) }

        assertEquals("Call broadcast", sheet.text(R.id.voip_broadcast_info_title))
        assertEquals("Live from the call", sheet.text(R.id.voip_broadcast_info_subtitle))
        assertEquals("Our call live", sheet.text(R.id.voip_broadcast_info_name))
        // Live 7 of user 1 is shown; live 8 belongs to user 2 and is left out.
        assertEquals("https://vk.com/video1_7", sheet.text(R.id.voip_broadcast_info_link))
        assertFalse(sheet.shows(R.id.voip_broadcast_info_progress))

        sheet.requireView().findViewById<Button>(R.id.voip_broadcast_info_share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Share starts a chooser whose EXTRA_INTENT carries the link as EXTRA_TEXT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://vk.com/video1_7", send.getStringExtra(Intent.EXTRA_TEXT))
        // Once shared, the sheet is done.
        assertFalse(sheet.isAdded)
        hangUp(call)
    }

    @Test
    fun aFailedLoadIsRetriedAndTheEndOfTheCallClosesTheSheet() {
        val call = acceptCall("b2")
        // The API can't be reached: the sheet shows the error and a retry.
        ApiRequest.host = "http://127.0.0.1:9"
        val (_, sheet) = openSheet()
        waitFor { sheet.shows(R.id.voip_broadcast_info_error) }
        assertTrue(sheet.shows(R.id.voip_broadcast_info_retry))
        assertFalse(sheet.shows(R.id.voip_broadcast_info_name))
        // Share stays disabled while no live has loaded.
        assertFalse(sheet.requireView().findViewById<Button>(R.id.voip_broadcast_info_share).isEnabled)

        // Restoring the host before the retry lets the second request succeed.
        ApiRequest.host = server.url()
        sheet.requireView().findViewById<Button>(R.id.voip_broadcast_info_retry).performClick()
        waitFor { sheet.shows(R.id.voip_broadcast_info_link) }
        assertEquals("Our call live", sheet.text(R.id.voip_broadcast_info_name))
        assertFalse(sheet.shows(R.id.voip_broadcast_info_error))

        // The call ends: the broadcast is disconnected and the sheet closes.
        call.findViewById<Button>(R.id.voip_decline).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is gone as soon as the decline is handled; the longer idle afterwards lets the
        // call's delayed teardown finish.
        assertFalse(sheet.isAdded)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
    }

    @Test
    fun withNoCallOrNoLiveVideoTheSheetClosesAtOnce() {
        assertEquals(VoipViewModel.State.Idle, VoipViewModel.state)
        // With no call the sheet removes itself right after it is shown.
        val (_, idleSheet) = openSheet()
        assertFalse(idleSheet.isAdded)

        // A call, but the user has no active live video: nothing to show.
        server.store().all("lives").forEach { it.put("status", "ended") }
        val call = acceptCall("b3")
        val (_, sheet) = openSheet()
        // Every live is marked ended, so nothing is found for user 1 and the sheet closes once the
        // load finishes.
        waitFor { !sheet.isAdded }
        assertFalse(sheet.isAdded)
        hangUp(call)
    }
}
