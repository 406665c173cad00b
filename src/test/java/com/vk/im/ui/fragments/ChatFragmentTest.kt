package com.vk.im.ui.fragments

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.im.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The chat (ChatFragment): a message picked in the list is deleted from the header's actions; a
 * message swiped to the start is answered.
 */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun aLongPressedOwnMessageIsDeletedFromTheHeadersActions() {
        val (view, list, row) = openChatAt("Sure")

        assertTrue(row.performLongClick())
        val delete = view.findViewById<View>(R.id.vkim_header_actions_delete)
        rule.settle { delete.isShown }
        assertTrue(delete.isShown)
        delete.performClick()

        rule.settle { rule.server.store().byId("messages", 2) == null && "Sure" !in rowTexts(list, R.id.msg_text) }
        assertNull(rule.server.store().byId("messages", 2))
        assertEquals(listOf("Bring the map"), rowTexts(list, R.id.msg_text))
        assertFalse(delete.isShown)
    }

    @Test
    fun aMessageSwipedToTheStartShowsOverTheInputAndTheAnswerIsSentAsItsReply() {
        val (view, list, row) = openChatAt("Bring the map")

        // A finger pulls the row from the right to the left across most of the list.
        val y = (row.top + row.bottom) / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, list.width * 0.9f, y, 0))
        for (step in 1..10) {
            val x = list.width * (0.9f - 0.08f * step)
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * step, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, list.width * 0.1f, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val reply = view.findViewById<View>(R.id.vkim_msg_send_reply)
        rule.settle { reply.isShown }
        assertTrue(reply.isShown)
        assertEquals("Bring the map", view.findViewById<TextView>(R.id.vkim_msg_send_reply_text).text.toString())

        view.findViewById<EditText>(R.id.vkim_input_text).setText("On my way")
        view.findViewById<View>(R.id.vkim_input_send).performClick()
        val sent = { rule.server.store().all("messages").firstOrNull { it.optString("text") == "On my way" } }
        rule.settle { sent() != null }
        assertEquals(1L, sent()!!.getJSONObject("reply_message").getLong("id"))
        assertFalse(reply.isShown)
    }

    /** Opens the chat with Boris; its root view, its list and the row of the message [text]. */
    private fun openChatAt(text: String): Triple<View, RecyclerView, View> {
        val intent = ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(RuntimeEnvironment.getApplication())
        val view = rule.open<ChatFragment>(intent).requireView()
        val list = view.findViewById<RecyclerView>(R.id.msg_list)
        rule.settle { rowTexts(list, R.id.msg_text).contains(text) }
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.msg_text).text.toString() == text }
        return Triple(view, list, row)
    }

    companion object {
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "messages": [
                {"id": 1, "from_id": 2, "peer_id": 1, "date": 100, "text": "Bring the map"},
                {"id": 2, "from_id": 1, "peer_id": 2, "date": 160, "text": "Sure"}
            ]
        }"""
    }
}
