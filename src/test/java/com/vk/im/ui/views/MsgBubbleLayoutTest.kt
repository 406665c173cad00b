/*
 * Opens ChatFragment through ClipsScreenRule, signed in as user 1 of SEED, and reads the laid-out
 * rows of the message list, each expected to be a MsgBubbleLayout. Bubble positions are compared
 * after layOut, so the left and right edges are real values. The second test sends through the
 * input field to dialog 99, which matches no user in SEED, and polls until the row shows the ERROR
 * status.
 */
package com.vk.im.ui.views

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.im.ui.R
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.im.ui.views.msg.MsgStatus
import com.vk.im.ui.views.msg.MsgStatusView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chat shows each message in a bubble (MsgBubbleLayout): the other's at the left, the user's at the right. */
@RunWith(RobolectricTestRunner::class)
class MsgBubbleLayoutTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun openChat(dialogId: Int): ChatFragment {
        val intent = ChatFragmentBuilder().setDialogId(dialogId).setTitle("Boris Orlov").createIntent(RuntimeEnvironment.getApplication())
        return rule.open(intent)
    }

    private fun bubbles(chat: ChatFragment): List<MsgBubbleLayout> {
        // layOut gives the children their bounds; the cast fails if any row is not a
        // MsgBubbleLayout.
        val list = ClipsScreenRule.layOut(chat.requireView().findViewById<RecyclerView>(R.id.msg_list))
        return (0 until list.childCount).map { list.getChildAt(it) as MsgBubbleLayout }
    }

    private fun MsgBubbleLayout.text() = findViewById<android.widget.TextView>(R.id.msg_text).text.toString()

    @Test
    fun theOthersMessagesStandAtTheLeftAndTheUsersAtTheRight() {
        val chat = openChat(2)
        // Waits for both seeded messages of dialog 2 to be laid out.
        rule.settle { bubbles(chat).size == 2 }
        val rows = bubbles(chat)
        val incoming = rows.single { it.text() == "Ping" }
        val outgoing = rows.single { it.text() == "Pong" }
        assertTrue(incoming.bubbleView.left < outgoing.bubbleView.left)
        // The user's bubble must end past three quarters of the row width, so a 400 px row needs
        // right > 300.
        assertTrue(outgoing.bubbleView.right > outgoing.width * 3 / 4)
        // The bubble's content description carries the message text.
        assertTrue(incoming.bubbleView.contentDescription.toString().contains("Ping"))
    }

    @Test
    fun aMessageTheServerRefusesIsMarkedFailedBesideItsBubble() {
        val chat = openChat(99)
        chat.requireView().findViewById<EditText>(R.id.vkim_input_text).setText("Anyone?")
        chat.requireView().findViewById<View>(R.id.vkim_input_send).performClick()
        // Polls for a row with both the text and ERROR, so a row that shows the text without the
        // status does not end the wait.
        rule.settle { bubbles(chat).any { it.text() == "Anyone?" && status(it) == MsgStatus.ERROR } }
        assertEquals(MsgStatus.ERROR, status(bubbles(chat).single { it.text() == "Anyone?" }))
    }

    /**
     * Only a single visible MsgStatusView counts; singleOrNull gives null when none or several are
     * visible.
     */
    private fun status(row: MsgBubbleLayout): MsgStatus? = (0 until row.childCount).map { row.getChildAt(it) }
        .filterIsInstance<MsgStatusView>().singleOrNull { it.visibility == View.VISIBLE }?.currentStatus

    companion object {
        /**
         * Message 1 goes from user 2 to user 1 and message 2 goes back, so dialog 2 holds one
         * incoming and one outgoing message.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "messages": [
                {"id": 1, "from_id": 2, "peer_id": 1, "date": 100, "text": "Ping"},
                {"id": 2, "from_id": 1, "peer_id": 2, "date": 160, "text": "Pong"}
            ]
        }"""
    }
}
