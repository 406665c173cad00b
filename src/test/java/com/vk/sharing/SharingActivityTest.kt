/*
 * Robolectric tests of PortraitSharingActivity, opened with an intent that carries a video
 * attachment and a preset text, against the rule's server seeded with SEED and with user 1 signed
 * in. Each test opens the activity, waits for the target list to fill, and taps a row's send
 * action. It then moves the main looper's clock past the send delay and reads back the messages
 * the server stored from user 1. The controller field links open() to tearDown, which ends the
 * activity's lifecycle after each test.
 */
package com.vk.sharing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.sharing.api.dto.AttachmentInfo
import com.vk.sharing.view.TargetSendActionView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import xsna.R
import java.time.Duration

/**
 * Sharing an object to the user's dialogs: the dialogs come from messages.getConversations, a
 * dialog's button sends the object with the message after a delay in which a second tap cancels.
 */
@RunWith(RobolectricTestRunner::class)
class SharingActivityTest {
    /**
     * Serves SEED and signs user 1 in before each test; the tests read what was sent through
     * rule.server.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Set by open(); tearDown uses safe calls, so it does nothing if no activity was built.
     */
    private var controller: ActivityController<PortraitSharingActivity>? = null

    @After
    fun tearDown() {
        // Takes the activity that setup() resumed through pause, stop and destroy, so it is not
        // left running into the next test.
        controller?.pause()?.stop()?.destroy()
    }

    private fun open(): PortraitSharingActivity {
        // The attachment's parts ("video", -5, 7, "k1") are expected to reach the server as the
        // single string "video-5_7_k1", as the first test checks; the text "Look" is replaced
        // there before sending.
        val intent = Intent(RuntimeEnvironment.getApplication(), PortraitSharingActivity::class.java)
            .putExtra(SharingActivity.EXTRA_ATTACHMENT, AttachmentInfo("video", -5, 7, "k1", "Cat video"))
            .putExtra(SharingActivity.EXTRA_TEXT, "Look")
        // setup() takes the activity through create, start and resume, so its target load begins
        // before open() returns.
        controller = Robolectric.buildActivity(PortraitSharingActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * Passes the list through the rule's layOut, so the rows' view holders can be looked up by
     * position.
     */
    private fun PortraitSharingActivity.targets(): RecyclerView = layOut(findViewById(R.id.sharing_targets))

    private fun PortraitSharingActivity.action(position: Int): TargetSendActionView {
        val list = targets()
        // The !! fails the test when no holder exists for the position, for example when the row
        // is out of range or was not laid out.
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.sharing_target_action)
    }

    /**
     * Keeps only stored messages from user 1 that carry an attachment; seeded message 1 is also
     * from user 1 but has none, so the count starts at 0.
     */
    private fun sentMessages() = rule.server.store().all("messages").filter { it.optLong("from_id") == 1L && it.has("attachment") }

    @Test
    fun sendsTheObjectWithTheMessageToTheTappedDialog() {
        val activity = open()
        // Each seeded message yields one dialog: chat 1 from user 1's own message, and user 2 and
        // group 5 from their messages to user 1, so three targets are expected.
        waitFor { activity.targets().adapter!!.itemCount == 3 }
        // The group's row is titled with its name, and the user's row with first and last name;
        // the list is expected in exactly this order.
        assertEquals(listOf("Tea club", "Boris Petrov", "Team chat"), rowTexts(activity.targets(), R.id.sharing_target_name))
        assertEquals("Cat video", activity.findViewById<TextView>(R.id.sharing_preview_title).text.toString())

        activity.findViewById<EditText>(R.id.sharing_preview_message).setText("Look at this")
        // Row 1 is Boris Petrov, user 2, which is why the sent message is checked for peer_id 2.
        activity.action(1).performClick()
        // While a send is pending, the button shows CANCEL, so a second tap would call it off.
        assertEquals(TargetSendActionView.State.CANCEL, activity.action(1).currentState)
        // 3000 ms is still short of the 3500 ms delay that TargetSharingTaskTest checks, so
        // nothing may have been sent yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(0, sentMessages().size)

        // 3000 + 600 = 3600 ms passes the 3500 ms delay, so the send starts; the request then runs
        // off the main thread, hence the polling below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        waitFor { sentMessages().isNotEmpty() && activity.action(1).currentState == TargetSendActionView.State.OPEN }
        val sent = sentMessages().single()
        assertEquals(2L, sent.getLong("peer_id"))
        assertEquals("Look at this", sent.getString("text"))
        assertEquals("video-5_7_k1", sent.getString("attachment"))
        assertEquals(TargetSendActionView.State.OPEN, activity.action(1).currentState)
        // Row 0 was never tapped, so it stays at SEND while row 1 has moved to OPEN.
        assertEquals(TargetSendActionView.State.SEND, activity.action(0).currentState)
    }

    @Test
    fun aSecondTapBeforeTheDelayCancelsTheSend() {
        val activity = open()
        waitFor { activity.targets().adapter!!.itemCount == 3 }
        activity.action(0).performClick()
        // The second tap comes before the delay ends and cancels the pending send, returning the
        // button to SEND.
        activity.action(0).performClick()
        assertEquals(TargetSendActionView.State.SEND, activity.action(0).currentState)
        // Ten seconds is far past the 3500 ms delay, so a send that was cancelled incorrectly
        // would have fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // A condition that never holds makes waitFor run until it gives up, giving any stray
        // request time to reach the server before the count is checked.
        waitFor { false }
        assertEquals(0, sentMessages().size)
    }

    @Test
    fun aFailedLoadOffersARetry() {
        // ApiRequest.host is global, so the current value is kept and restored before the retry.
        val host = ApiRequest.host
        // Port 1 on the loopback address refuses connections, so the target load fails.
        ApiRequest.host = "http://127.0.0.1:1/"
        val activity = open()
        val message = activity.findViewById<TextView>(R.id.sharing_message)
        waitFor { message.text.toString() == activity.getString(R.string.sharing_targets_error) }
        assertEquals(View.VISIBLE, message.visibility)
        // After the failure the list stays empty and the error text takes its place.
        assertEquals(0, activity.targets().adapter!!.itemCount)

        // The host is restored before tapping, so the retry reaches the rule's server.
        ApiRequest.host = host
        // Tapping the error message starts the load again; on success the message is hidden.
        message.performClick()
        waitFor { activity.targets().adapter!!.itemCount == 3 }
        assertEquals(View.GONE, message.visibility)
    }

    @Test
    fun aRefusedSendIsReportedAndTheDialogCanBeSentToAgain() {
        // Adds a message from user 3, who is absent from the seed's users, making four dialogs for
        // user 1.
        rule.server.store().add("messages", org.json.JSONObject().put("from_id", 3).put("peer_id", 1).put("text", "Hey").put("date", 400))
        val activity = open()
        waitFor { activity.targets().adapter!!.itemCount == 4 }
        activity.action(0).performClick()
        // 3600 ms passes the 3500 ms delay, so the send to row 0 is attempted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600))
        // The failure is reported on the main thread by a toast, so the test waits until one
        // exists.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.sharing_failure_message), ShadowToast.getTextOfLatestToast())
        // After the refusal the button returns to SEND, so the same dialog can be tapped again,
        // and no message is stored.
        assertEquals(TargetSendActionView.State.SEND, activity.action(0).currentState)
        assertEquals(0, sentMessages().size)
    }

    companion object {
        /**
         * Users 1 and 2, group 5 and chat 1, plus three messages that give user 1 three dialogs;
         * only message 1 is user 1's own.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
                      {"id": 2, "first_name": "Boris", "last_name": "Petrov"}],
            "groups": [{"id": 5, "name": "Tea club"}],
            "chats": [{"id": 1, "title": "Team chat", "members": [1, 2]}],
            "messages": [{"id": 1, "from_id": 1, "peer_id": 2000000001, "text": "Hi all", "date": 300},
                         {"id": 2, "from_id": 2, "peer_id": 1, "text": "Hello", "date": 200},
                         {"id": 3, "from_id": -5, "peer_id": 1, "text": "News", "date": 100}]
        }"""
    }
}
