package com.vk.im.ui.fragments

import android.view.View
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

/** The chat (ChatFragment): a message picked in the list is deleted from the header's actions. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun aLongPressedOwnMessageIsDeletedFromTheHeadersActions() {
        val intent = ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(RuntimeEnvironment.getApplication())
        val view = rule.open<ChatFragment>(intent).requireView()
        val list = view.findViewById<RecyclerView>(R.id.msg_list)
        rule.settle { rowTexts(list, R.id.msg_text).contains("Sure") }
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.msg_text).text.toString() == "Sure" }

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
