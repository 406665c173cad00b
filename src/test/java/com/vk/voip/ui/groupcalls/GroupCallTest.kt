/*
 * Drives a chat's group call end to end. setUp seeds a local ApiServer with three users and one
 * chat that holds them, points both the shadow voip engine and ApiRequest at it, signs in as user
 * 1 with audio permission and initialises ImEngine once. Each test starts the call through the
 * calls bridge from a plain activity, then polls the main looper until the grid's visible tile
 * names match, and reads the member ids from GroupCallViewModel. tearDown hangs up any active
 * call, lets the delayed return to idle run, and only then destroys the activity and closes the
 * server.
 */
package com.vk.voip.ui.groupcalls

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.ui.bridges.DefaultProviderUI
import com.vk.voip.VoipCallActivity
import com.vk.voip.VoipViewModel
import com.vk.voip.ui.groupcalls.grid.GroupCallGridView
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
 * A chat's call is a group call: the call screen starts it on the engine (the stand-in engine,
 * whose conference holds the chat's members in the API stand-in), and its grid shows the members
 * as they join and leave, with the profiles loaded through the API.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ru.pelraro.voip2"], shadows = [ShadowVoipEngine::class])
class GroupCallTest {
    private lateinit var server: ApiServer
    /**
     * Nullable so that tearDown can skip the activity when a test stopped before building one.
     */
    private var controller: ActivityController<VoipCallActivity>? = null

    @Before
    fun setUp() {
        // The engine's recorded commands and participants are static, so they are cleared before
        // each test.
        ShadowVoipEngineAccess.reset()
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna"}, {"id": 2, "first_name": "Boris", "last_name": "Petrov"},
               {"id": 3, "first_name": "Vera", "last_name": "Orlova"}],
               "chats": [{"id": 1, "title": "Weekend hike", "members": [1, 2, 3]}]}"""
        )
        // The shadow engine takes its conference members from the same store the API serves, so
        // the chat's three members appear in the call.
        ShadowVoipEngineAccess.useApi(server.store())
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // ImEngine is a singleton; the guard keeps a later test from initialising it a second
        // time.
        if (!ImEngine.getInstance().isInitialized()) {
            ImEngine.getInstance().init(ImConfig(app, currentUserId = 1, dbName = null))
        }
    }

    @After
    fun tearDown() {
        // Declining only while a call is active ends it through the UI, so the next test starts
        // from a finished call. The two-second idle lets the move back to idle run before the
        // activity is destroyed.
        controller?.get()?.findViewById<Button>(R.id.voip_decline)?.takeIf { VoipViewModel.isCallActive() }?.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        controller?.pause()?.stop()?.destroy()
        ApiRequest.accessToken = null
        server.close()
    }

    private fun startChatCall(peerId: Int): VoipCallActivity {
        // The bridge needs an activity to start the call screen from; the intent it started is
        // then replayed into a real VoipCallActivity.
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()
        DefaultProviderUI(RuntimeEnvironment.getApplication()).getCallsBridge().startCall(chat, peerId, "chat", false)
        val c = Robolectric.buildActivity(VoipCallActivity::class.java, shadowOf(chat).nextStartedActivity).setup()
        controller = c
        return c.get()
    }

    /**
     * Polls for up to ten seconds of real time. Idling 60 ms of looper time runs posted UI work,
     * and the real sleep gives the API and engine threads time to answer. A time-out returns
     * silently so the following assertion reports the mismatch; the final idle flushes work posted
     * by the last check.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only visible children count. Names come in child order, which is why the current user's own
     * tile is first in every expected list.
     */
    private fun tileNames(activity: VoipCallActivity): List<String> {
        val grid = activity.findViewById<GroupCallGridView>(R.id.voip_group_grid)
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.voip_participant_name).text.toString() }
    }

    @Test
    fun chatCallShowsItsMembersInTheGridAsTheyJoinAndLeave() {
        val activity = startChatCall(2000000001)
        waitFor { tileNames(activity) == listOf("You", "Boris Petrov", "Vera Orlova") }

        assertTrue(ShadowVoipEngineAccess.calls().contains("start 2000000001"))
        assertEquals(VoipViewModel.State.InCall, VoipViewModel.state)
        assertEquals("Weekend hike", activity.findViewById<TextView>(R.id.voip_peer_name).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.voip_group_grid).visibility)
        assertEquals(listOf("You", "Boris Petrov", "Vera Orlova"), tileNames(activity))

        // Dropping member 2 in the engine updates both the view model's ids and the grid within
        // one idle. The ids are strings kept in join order.
        ShadowVoipEngineAccess.leave("2")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("1", "3"), GroupCallViewModel.participantIdList.map { it.value })
        assertEquals(listOf("You", "Vera Orlova"), tileNames(activity))
    }

    @Test
    fun theMemberListHoldsStillWhileAMembersCardIsOpen() {
        val activity = startChatCall(2000000001)
        // Member 3 leaves first, so the card is opened over a two-tile grid in which child 1 is
        // member 2's tile.
        waitFor { tileNames(activity).size == 3 }
        ShadowVoipEngineAccess.leave("3")
        shadowOf(Looper.getMainLooper()).idle()

        val grid = activity.findViewById<GroupCallGridView>(R.id.voip_group_grid)
        grid.getChildAt(1).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val card = activity.supportFragmentManager.findFragmentByTag("CallParticipantFragment") as DialogFragment
        assertTrue(card.dialog!!.isShowing)

        // While the card is open the rejoin is held back: the id list stays at the two remaining
        // members.
        ShadowVoipEngineAccess.join("3")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("1", "2"), GroupCallViewModel.participantIdList.map { it.value })

        card.dismiss()
        // Dismissing the card releases the held update, and the rejoined member is appended after
        // the others.
        waitFor { tileNames(activity) == listOf("You", "Boris Petrov", "Vera Orlova") }
        assertEquals(listOf("1", "2", "3"), GroupCallViewModel.participantIdList.map { it.value })
    }

    @Test
    fun theCurrentUsersOwnTileOpensNoCardWithoutItsCamera() {
        val activity = startChatCall(2000000001)
        waitFor { tileNames(activity).size == 3 }
        // Child 0 is the user's own tile; with the camera off, a long click on it opens no card.
        activity.findViewById<GroupCallGridView>(R.id.voip_group_grid).getChildAt(0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("CallParticipantFragment"))
    }

    @Test
    fun aChatTheApiDoesNotGiveBackStartsNoCall() {
        // The seed has no chat for this peer, so the call is never started: the screen finishes
        // with a toast and the engine records no start command.
        val activity = startChatCall(2000000009)
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("Could not start the call", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowVoipEngineAccess.calls().none { it.startsWith("start") })
    }
}
