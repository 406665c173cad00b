/*
 * Tests open dialog 2 for user 1 through ClipsScreenRule with SEED, then read the banner's
 * TextView and the msg_list RecyclerView, polling with rule.settle until both have loaded. A tap
 * on the banner is judged only by which message rows the list marks as selected, as read by
 * highlighted(). The second test first adds 60 newer messages, so the pinned one is not in the
 * first loaded page.
 */
package com.vk.im.ui.components.viewcontrollers.dialog_extra_controllers.banner

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.im.ui.R
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatFragmentBuilder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The banner slot above a chat (BannerController): the conversation's pinned message with its author, and a tap on it, which loads it when it is older than the loaded page. */
@RunWith(RobolectricTestRunner::class)
class BannerControllerTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * The rowTexts result is not used; only the call's effect on the list before its children are
     * read is wanted. The function returns the texts of msg_text views whose isSelected is true,
     * and mapNotNull skips rows without such a view.
     */
    private fun highlighted(list: RecyclerView): List<String> {
        rowTexts(list, R.id.msg_text)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.msg_text) }
            .filter { it.isSelected }.map { it.text.toString() }
    }

    @Test
    fun theChatsPinnedMessageShowsInTheBannerWithItsAuthorAndATapHighlightsItInTheList() {
        val intent = ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(RuntimeEnvironment.getApplication())
        val view = rule.open<ChatFragment>(intent).requireView()
        val pinned = view.findViewById<TextView>(R.id.vkim_banner_pinned)
        val list = view.findViewById<RecyclerView>(R.id.msg_list)
        // The banner text, its author and the pinned message's row can arrive separately, so all
        // three are waited for together.
        rule.settle { pinned.isShown && pinned.text.startsWith("Boris") && rowTexts(list, R.id.msg_text).contains("Bring the map") }
        assertTrue(pinned.isShown)
        // The banner reads the author's full name, a colon and a space, then the message text.
        assertEquals("Boris Orlov: Bring the map", pinned.text.toString())
        // No row is selected before the tap.
        assertEquals(emptyList<String>(), highlighted(list))

        pinned.performClick()
        rule.settle { highlighted(list).isNotEmpty() }

        assertEquals(listOf("Bring the map"), highlighted(list))
    }

    @Test
    fun aTapOnAPinnedMessageOlderThanTheLoadedOnesLoadsAroundIt() {
        // Adds 60 messages from user 1 to peer 2, dated 200 (it = 0) to 259 (it = 59), all newer
        // than the pinned message at 100.
        repeat(60) { rule.server.store().add("messages", JSONObject().put("from_id", 1).put("peer_id", 2).put("date", 200 + it).put("text", "Later $it")) }
        val intent = ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(RuntimeEnvironment.getApplication())
        val view = rule.open<ChatFragment>(intent).requireView()
        val pinned = view.findViewById<TextView>(R.id.vkim_banner_pinned)
        val list = view.findViewById<RecyclerView>(R.id.msg_list)
        rule.settle { pinned.isShown && rowTexts(list, R.id.msg_text).contains("Later 59") }
        // Confirms the precondition that the pinned message is outside the loaded messages.
        assertFalse(rowTexts(list, R.id.msg_text).contains("Bring the map"))

        pinned.performClick()
        rule.settle { highlighted(list).isNotEmpty() }
        // After the tap, the list has loaded the messages around the pinned one and selected only
        // its row.
        assertEquals(listOf("Bring the map"), highlighted(list))
    }

    companion object {
        /**
         * Message 1, from user 2 to user 1, is the pinned one; message 2 goes from user 1 to user
         * 2 at date 160.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "messages": [
                {"id": 1, "from_id": 2, "peer_id": 1, "date": 100, "text": "Bring the map", "pinned": true},
                {"id": 2, "from_id": 1, "peer_id": 2, "date": 160, "text": "Sure"}
            ]
        }"""
    }
}
