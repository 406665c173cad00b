/*
 * Tests build MsgViewHeaderComponent directly, without a fragment. setUp starts an ApiServer from
 * SEED, signs in over the API as user 1 to get a token, and initialises and starts ImEngine for
 * that user. Each test makes a header for a dialog id, usually switches it to PINNED, clicks one
 * of its views, then polls with settle until the engine's work lands and checks the server store
 * and the views. The listener counts onClose calls in closed and records whether the latest call
 * ran on the main thread.
 */
package com.vk.im.ui.components.msg_view.header

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.vk.api.base.ApiRequest
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.StartCause
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.ui.R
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
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
class MsgViewHeaderComponentTest {
    /**
     * A new server is started in each setUp and closed in tearDown.
     */
    private lateinit var server: ApiServer
    private lateinit var activity: Activity
    /**
     * Taken from getInstance() and initialised again in each setUp.
     */
    private val engine = ImEngine.getInstance()
    /**
     * closed counts onClose calls; closedOnMain holds only the result of the most recent call.
     */
    private var closed = 0
    private var closedOnMain = false

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // host and accessToken are set on ApiRequest itself, so each test points them at its own
        // server.
        ApiRequest.host = server.url()
        // No token exists yet, so the sign-in request goes withoutAuth, using the credentials of
        // user 1 in SEED.
        val signIn = ApiRequest<JSONObject>("auth.signIn").param("username", "ann").param("password", "pw")
            .withoutAuth().executeSync()
        ApiRequest.accessToken = signIn.getJSONObject("response").getString("access_token")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // currentUserId = 1 must match the signed-in user, because pinnedPeers() reads only rows
        // with user_id 1.
        engine.init(ImConfig(activity.applicationContext, currentUserId = 1, dbName = null))
        engine.start(StartCause.LOGIN)
    }

    @After
    fun tearDown() {
        // The token is cleared so it does not carry over into the next test; the host is set again
        // in the next setUp.
        ApiRequest.accessToken = null
        server.close()
    }

    private fun header(dialogId: Int): Pair<MsgViewHeaderComponent, View> {
        // The message is an empty MsgFromUser; only the dialog id is varied between tests.
        val component = MsgViewHeaderComponent(activity, engine, MsgFromUser(), DialogExt(dialogId))
        component.listener = object : MsgViewHeaderListener {
            override fun onClose() {
                closed++
                closedOnMain = Looper.myLooper() == Looper.getMainLooper()
            }
        }
        // The header is shown in the activity's window, where a view is only touched on the main thread.
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val view = component.createView(LayoutInflater.from(activity), parent, null, null)
        parent.addView(view)
        return component to view
    }

    /**
     * Polls for up to 5 s. Each pass drains the main looper so results posted there run, checks
     * the condition, and sleeps 20 ms. On timeout it returns without failing, and the assertion
     * after it reports the outcome.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * Lists the peer ids user 1 has pinned according to the server store; the list is empty when
     * there are none.
     */
    private fun pinnedPeers() = server.store().all("pinned_conversations").filter { it.optLong("user_id") == 1L }.map { it.optLong("peer_id") }

    @Test
    fun pinningFromThePinnedHeaderPinsTheDialogOnTheServerAndOffersUnpin() {
        val (component, view) = header(2)
        // PINNED shows the action row; the default type hides it, as the test further down checks.
        component.setType(MsgViewHeaderComponent.Type.PINNED)
        val pin = view.findViewById<View>(R.id.vkim_msg_view_header_pin)
        val unpin = view.findViewById<View>(R.id.vkim_msg_view_header_unpin)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.vkim_msg_view_header_actions).visibility)
        assertEquals(View.VISIBLE, pin.visibility)
        assertEquals(View.GONE, unpin.visibility)

        pin.performClick()
        // Waits on the component's own dialog model, then checks that the store and the buttons
        // agree with it.
        settle { component.dialog.dialog.isPinned }

        // Exactly one pin row, for peer 2.
        assertEquals(listOf(2L), pinnedPeers())
        assertEquals(View.GONE, pin.visibility)
        assertEquals(View.VISIBLE, unpin.visibility)

        unpin.performClick()
        // After unpinning, no pin row is left for user 1 and the pin button shows again.
        settle { !component.dialog.dialog.isPinned }
        assertTrue(pinnedPeers().isEmpty())
        assertEquals(View.VISIBLE, pin.visibility)
    }

    @Test
    fun markingAsReadRecordsItOnTheServerAndClosesTheView() {
        val (component, view) = header(2)
        component.setType(MsgViewHeaderComponent.Type.PINNED)

        view.findViewById<View>(R.id.vkim_msg_view_header_mark_as_read).performClick()
        settle { closed > 0 }

        assertEquals(1, closed)
        assertTrue(closedOnMain)
        // single() fails if no read mark was recorded, or more than one.
        val mark = server.store().all("read_marks").single()
        assertEquals(2L, mark.optLong("peer_id"))
        assertTrue(mark.optBoolean("read"))
    }

    @Test
    fun theDefaultHeaderHidesTheActionsAndItsTitleCloses() {
        val (_, view) = header(2)
        assertEquals(View.GONE, view.findViewById<View>(R.id.vkim_msg_view_header_actions).visibility)

        view.findViewById<View>(R.id.vkim_msg_view_header_title).performClick()
        // No settle is needed here: closed is already 1 right after the click returns.
        assertEquals(1, closed)
    }

    @Test
    fun aFailedPinLeavesTheDialogUnpinned() {
        // SEED has no user or message for 99, and this is the dialog whose pin the test expects to
        // fail.
        val (component, view) = header(99)
        component.setType(MsgViewHeaderComponent.Type.PINNED)

        view.findViewById<View>(R.id.vkim_msg_view_header_pin).performClick()
        // settle { false } never holds, so it runs the looper for the full 5 s and gives the
        // failed request time to be handled before the checks.
        settle { false }

        assertFalse(component.dialog.dialog.isPinned)
        assertTrue(pinnedPeers().isEmpty())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.vkim_msg_view_header_pin).visibility)
    }

    companion object {
        /**
         * User 1 carries the login and password used by setUp's sign-in; user 2 is the pinned
         * peer; there is one message, from 2 to 1.
         */
        private const val SEED = "{\"users\":[" +
            "{\"id\":1,\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"login\":\"ann\",\"password\":\"pw\"}," +
            "{\"id\":2,\"first_name\":\"Bob\",\"last_name\":\"Ray\"}]," +
            "\"messages\":[{\"id\":1,\"from_id\":2,\"peer_id\":1,\"text\":\"hello from Bob\",\"date\":100}]}"
    }
}
