/*
 * Robolectric tests open user 1's chat with dialog 2 through ClipsScreenRule and act on views
 * found by id inside the chat's input container. They check the results either in that view tree
 * or in the "messages" collection of the rule's server store, waiting with rule.settle before each
 * assertion because sends, loads and restores finish asynchronously. The draft tests close one
 * chat with rule.closeLast before opening the next, so the second bar is a new view that can only
 * show the text again if the draft was saved.
 */
package com.vk.im.ui.components.msg_send

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.emoji.EmojiGenerated
import com.vk.im.ui.R
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.vmoji.character.VmojiCharacterScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The chat's send bar (MsgSendVc, bound by the chat's input) sends what is typed in it, marks new sticker packs, and shows
 * its emoji and sticker keyboards, whose settings and vmoji buttons open their screens.
 */
@RunWith(RobolectricTestRunner::class)
class MsgSendVcTest {
    /**
     * The rule signs in user 1, the same id that sent() requires as the sender.
     */
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)

    /**
     * Returns the texts of stored messages from user 1 to peer 2, in the order all() returns them;
     * an empty list means nothing was sent to this dialog.
     */
    private fun sent() = rule.server.store().all("messages")
        .filter { it.optLong("from_id") == 1L && it.optLong("peer_id") == 2L }.map { it.optString("text") }

    @Test
    fun theSendBarOfAChatSendsTheTypedTextAndEmptiesTheField() {
        // Dialog 2 matches the peer_id that sent() filters on.
        val intent = ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(RuntimeEnvironment.getApplication())
        val chat = rule.open<ChatFragment>(intent)
        val bar = chat.requireView().findViewById<View>(R.id.vkim_input_container)
        val field = bar.findViewById<EditText>(R.id.vkim_input_text)
        // The field must be the app's RichEditText, not a plain EditText.
        assertTrue(field is com.vk.im.ui.views.RichEditText)

        field.setText("Meet at noon")
        val send = bar.findViewById<View>(R.id.vkim_input_send)
        // With text in the field, the send button must be both shown and enabled before it is
        // clicked.
        assertTrue(send.isShown && send.isEnabled)
        send.performClick()

        // The send completes asynchronously, so the test waits for the text to reach the store;
        // the equality check after it also proves the message was stored exactly once.
        rule.settle { "Meet at noon" in sent() }
        assertEquals(listOf("Meet at noon"), sent())
        // The store check above says nothing about when the field is cleared, so the field is
        // waited on separately.
        rule.settle { field.text.isEmpty() }
        assertEquals("", field.text.toString())
    }

    @Test
    fun theStickersButtonShowsTheCountOfNewPacksOnceTheyAreAnnounced() {
        val app = RuntimeEnvironment.getApplication()
        val chat = rule.open<ChatFragment>(ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(app))
        val count = chat.requireView().findViewById<View>(R.id.vkim_msg_send_stickers_count)
        // Before any announcement, the counter badge is GONE.
        assertEquals(View.GONE, count.visibility)

        // commit() writes synchronously, so the count of 3 is in the preferences before the
        // broadcast below is handled; the intent itself carries no count.
        app.getSharedPreferences("im_ui_stickers", Context.MODE_PRIVATE).edit().putInt("new_packs", 3).commit()
        // Given a receiver permission, this broadcast reaches only receivers that hold that
        // permission.
        app.sendBroadcast(Intent("com.syvitix.android.STICKERS_NUM_UPDATES"), "com.syvitix.android.permission.21.ACCESS_DATA")
        // Idling the main looper runs the queued broadcast delivery before the visibility check.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, count.visibility)
    }

    /**
     * Opens dialog 2 as user 1 and returns only the input container, the root in which the tests
     * look up the field and buttons.
     */
    private fun openChat(): View {
        val intent = ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(RuntimeEnvironment.getApplication())
        return rule.open<ChatFragment>(intent).requireView().findViewById(R.id.vkim_input_container)
    }

    /**
     * Lets a test read the field of whichever bar it opened, including a reopened one.
     */
    private fun View.field(): EditText = findViewById(R.id.vkim_input_text)

    @Test
    fun theEmojiButtonShowsTheEmojiAndAPickedOneGoesIntoTheField() {
        val bar = openChat()
        bar.findViewById<View>(R.id.vkim_msg_send_emoji).performClick()
        // A RecyclerView creates its child views only during layout, so rows are read from what
        // layOut(list) returns.
        val list = bar.findViewById<RecyclerView>(R.id.vkim_msg_send_emoji_list)
        assertTrue(list.isShown)

        // Child 1 is the second emoji of the first group, so the field must then hold exactly
        // EMOJI_GROUPS[0][1] and nothing else.
        layOut(list).getChildAt(1).performClick()
        assertEquals(EmojiGenerated.EMOJI_GROUPS[0][1], bar.field().text.toString())
    }

    @Test
    fun theStickersButtonShowsTheUsersPacksAndATappedStickerIsSent() {
        // Seeds pack 5, owned by user 1 and holding stickers 51 and 52, before the chat opens.
        rule.server.store().add("sticker_packs", JSONObject("""{"id": 5, "user_id": 1, "title": "Cats", "stickers": [{"sticker_id": 51}, {"sticker_id": 52}]}"""))
        val bar = openChat()
        bar.findViewById<View>(R.id.vkim_msg_send_stickers).performClick()
        val strip = bar.findViewById<RecyclerView>(R.id.vkim_msg_send_stickers_strip)
        // Pack titles appear as navigation_title rows of the strip once the packs have loaded.
        rule.settle { "Cats" in rowTexts(strip, R.id.navigation_title) }
        assertTrue("Cats" in rowTexts(strip, R.id.navigation_title))

        // Child 1 of the laid-out sticker list is the second sticker, so the sent attachment must
        // carry sticker_id 52, not 51.
        layOut(bar.findViewById<ViewGroup>(R.id.vkim_msg_send_stickers_list)).getChildAt(1).performClick()
        // The lambda re-reads the store on every call, so settle sees a message that arrives
        // later.
        val sticker = { rule.server.store().all("messages").firstOrNull { it.has("attachments") } }
        rule.settle { sticker() != null }
        assertEquals(52, sticker()!!.getJSONArray("attachments").getJSONObject(0).getJSONObject("sticker").getInt("sticker_id"))
        // The sticker must go to the open dialog, peer 2.
        assertEquals(2L, sticker()!!.getLong("peer_id"))
    }

    @Test
    fun theStickerKeyboardsSettingsOpenTheStickerSettingsAndItsVmojiButtonTheUsersCharacter() {
        // Seeds vmoji avatar 7 for user 1; its name "Cat" is what the character screen's title
        // must show later.
        rule.server.store().add("vmoji_avatars", JSONObject().put("id", 7).put("user_id", 1).put("name", "Cat"))
        val bar = openChat()
        bar.findViewById<View>(R.id.vkim_msg_send_stickers).performClick()
        val strip = bar.findViewById<RecyclerView>(R.id.vkim_msg_send_stickers_strip)
        // Finds a tab by the position of its title among the strip's rows; a missing title gives
        // index -1, for which getChildAt returns null.
        fun tab(title: String) = strip.getChildAt(rowTexts(strip, R.id.navigation_title).indexOf(title))
        // Tabs are looked up by title, so the test waits until the "Create vmoji" row exists
        // before it clicks any.
        rule.settle { "Create vmoji" in rowTexts(strip, R.id.navigation_title) }

        tab("Settings").performClick()
        // Settings starts an activity, whose data string is read from the application shadow's
        // queue of started activities.
        assertEquals("https://vk.com/stickers_settings", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        tab("Create vmoji").performClick()
        // The vmoji button opens a dialog rather than an activity, so the header is searched in
        // that dialog's decor view.
        val character = (ShadowDialog.getLatestDialog() as VmojiCharacterScreen).window!!.decorView.findViewById<View>(com.vk.vmoji.R.id.header)
        val title = { character.findViewById<TextView>(com.vk.vmoji.R.id.title).text.toString() }
        // The title is filled in only after the character has loaded, so it is polled.
        rule.settle { title() == "Cat" }
        assertEquals("Cat", title())
    }

    @Test
    fun whatIsTypedStaysAsTheChatsDraftAndShowsAgainWhenTheChatReopens() {
        // The text is set but never sent before the chat closes.
        openChat().field().setText("Half a thought")
        rule.closeLast()

        val field = openChat().field()
        rule.settle { field.text.toString() == "Half a thought" }
        assertEquals("Half a thought", field.text.toString())
        // An empty sent() proves that closing the chat kept the text as a draft and did not send
        // it.
        assertTrue(sent().isEmpty())
    }

    @Test
    fun aDraftThatIsSentIsNotShownAgain() {
        openChat().field().setText("Half a thought")
        rule.closeLast()
        val bar = openChat()
        val field = bar.field()
        rule.settle { field.text.toString() == "Half a thought" }
        bar.findViewById<View>(R.id.vkim_input_send).performClick()
        // Sending the restored draft must both store it and clear the field before the chat is
        // closed again.
        rule.settle { "Half a thought" in sent() && field.text.isEmpty() }
        rule.closeLast()

        val again = openChat().field()
        // The condition is expected never to hold: settle only gives a stale draft time to come
        // back before the field is checked as empty.
        rule.settle { again.text.isNotEmpty() }
        assertEquals("", again.text.toString())
        // Exactly one stored message shows that reopening did not send the draft again.
        assertEquals(listOf("Half a thought"), sent())
    }
}
