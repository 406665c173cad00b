/*
 * Drives the chat screen for user 1's dialog with user 2 through clicks, long presses, swipes and
 * activity results under Robolectric, and checks the outcome both in the views and in the records
 * of the rule's API server. Almost every test starts from openChatAt or pickFromDevice. Each of
 * those opens the chat with rule.open, then polls with rule.settle until the screen or the server
 * has caught up, because loading and sending run off the main thread. Files picked from the device
 * go through the documents picker: its result is handed back to the chat before anything is sent.
 * Every test begins from SEED, and later records are added to the server's store before the chat
 * opens.
 */
package com.vk.im.ui.fragments

import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.vk.attachpicker.fragment.AttachDocumentsFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.im.ui.R
import com.vk.core.util.ContextUtils
import com.vk.im.ui.views.FrescoImageView
import com.vk.voip.VoipCallActivity
import com.vk.libvideo.dialogs.VideoDialog
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.newsfeed.impl.fragments.PostViewFragment
import com.vk.stories.StoryViewDialog
import org.json.JSONObject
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The chat (ChatFragment): a message picked in the list is deleted, forwarded or, when it is the user's, edited from
 * the header's actions; its menu mutes it; a message swiped to the start is answered; a document picked from the
 * send bar's menu goes with the message sent, and shows read back, and so do files picked from the device, uploaded
 * under their names, each with its own content, and sent once, to the chat where send was tapped, whatever is tapped or
 * opened meanwhile; a message's document and quote show, and the quote jumps to its message; its photo and sticker
 * draw their pictures; every other kind of attachment shows as a row, and a tap opens each in the app, a post beside the
 * message's other attachments, a story in the story viewer at that story among its owner's; forwarded messages and a reply
 * to a photo are quoted; a sticker of an owned pack opens the pack in the sticker keyboard; the header's menu (in landscape
 * its sheet) starts an audio or a video call with the user.
 */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    /**
     * Builds the rule from SEED with user 1 as the signed-in account, so messages from user 2
     * count as received and messages from user 1 count as the user's own.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun aLongPressedReceivedMessageIsDeletedForTheUserAloneAndAnOwnOneForAllFromTheHeadersActions() {
        // Message 1 comes from user 2, so it is received. Deleting it must take it off the list,
        // and the second half then checks that user 2 still has it.
        val (chat, chatList, received) = openChatAt("Bring the map")
        headerAction(chat, received, R.id.vkim_header_actions_delete).performClick()
        rule.settle { "Bring the map" !in rowTexts(chatList, R.id.msg_text) }
        rule.closeLast()

        // Reopening loads the history again, so the list is rebuilt from the server and not from
        // the earlier screen's state; only "Sure" may remain.
        val (view, list, row) = openChatAt("Sure")
        assertEquals(listOf("Sure"), rowTexts(list, R.id.msg_text))
        // Reads the same dialog with user 2's token (peer 1). The deleted received message is
        // still there, which shows it was removed for user 1 alone.
        val asBoris = URL("${rule.server.url()}/method/messages.getHistory?access_token=${rule.server.store().tokenFor(2)}&peer_id=1").readText()
        assertTrue(asBoris, "Bring the map" in asBoris)

        val delete = headerAction(view, row, R.id.vkim_header_actions_delete)
        delete.performClick()

        // Waits for both the store and the list, because the store drops message 2 for everyone
        // while the list updates on its own schedule.
        rule.settle { rule.server.store().byId("messages", 2) == null && "Sure" !in rowTexts(list, R.id.msg_text) }
        assertNull(rule.server.store().byId("messages", 2))
        assertEquals(emptyList<String>(), rowTexts(list, R.id.msg_text))
        // Once the picked row is gone, the header's actions hide as well.
        assertFalse(delete.isShown)
    }

    @Test
    fun aLongPressedOwnMessageIsEditedFromTheHeadersActionsAndNoNewMessageIsSent() {
        val (view, list, row) = openChatAt("Sure")
        // Editing puts the message's text into the input and leaves the header's actions, which
        // the hidden edit button confirms.
        headerAction(view, row, R.id.vkim_header_actions_edit).performClick()
        val input = view.findViewById<EditText>(R.id.vkim_input_text)
        assertEquals("Sure", input.text.toString())
        assertFalse(view.findViewById<View>(R.id.vkim_header_actions_edit).isShown)

        input.setText("Sure, at 8")
        view.findViewById<View>(R.id.vkim_input_send).performClick()
        rule.settle { "Sure, at 8" in rowTexts(list, R.id.msg_text) }
        // Still two messages in the list and in the store, in order, and the second has the new
        // text: the send replaced message 2 instead of adding a third.
        assertEquals(listOf("Bring the map", "Sure, at 8"), rowTexts(list, R.id.msg_text))
        assertEquals(listOf("Bring the map", "Sure, at 8"), rule.server.store().all("messages").map { it.getString("text") })
        assertEquals("", input.text.toString())
    }

    @Test
    fun aLongPressedMessageIsForwardedFromTheHeadersActionsAsItsText() {
        val (view, _, row) = openChatAt("Bring the map")
        headerAction(view, row, R.id.vkim_header_actions_forward).performClick()

        // Forwarding hands the text to a system chooser wrapping ACTION_SEND; nothing goes to the
        // server.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Bring the map", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theHeaderMenuTurnsTheChatsNotificationsOffThenOffersThemBack() {
        val intent = ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(RuntimeEnvironment.getApplication())
        val view = rule.open<ChatFragment>(intent).requireView()
        // Clicks the header menu and returns the list of the newest AlertDialog. Each call opens a
        // fresh dialog, so later calls read the menu as it is built at that moment.
        fun menu(): ListView {
            view.findViewById<View>(R.id.vkim_header_menu).performClick()
            return (ShadowDialog.getLatestDialog() as AlertDialog).listView
        }
        rule.settle { rowTexts(view.findViewById(R.id.msg_list), R.id.msg_text).contains("Sure") }

        val items = menu()
        assertEquals("Turn notifications off", items.adapter.getItem(0).toString())
        items.performItemClick(null, 0, 0)
        // Finds the silence record for user 1 and peer 2 in the store; it is null until the chat's
        // request arrives.
        val mode = { rule.server.store().all("silence_modes").firstOrNull { it.optLong("user_id") == 1L && it.optLong("peer_id") == 2L } }
        rule.settle { mode() != null }
        // The test expects the time field to be -1 for notifications turned off from this item.
        assertEquals(-1L, mode()!!.optLong("time"))
        // Reopens the menu on every poll, because the label only changes in a menu built after the
        // chat learns of the new mode.
        rule.settle { menu().adapter.getItem(0).toString() == "Turn notifications on" }
        assertEquals("Turn notifications on", menu().adapter.getItem(0).toString())
    }

    @Test
    fun theHeaderMenuStartsAnAudioAndAVideoCallWithTheUser() {
        val view = openChatAt("Sure").first
        // Each label is tapped in its own menu. The results come back in label order, so the
        // expected list says the audio item starts a non-video call and the video item starts a
        // video call.
        assertEquals(listOf(false, true), listOf("Audio call", "Video call").map { item ->
            view.findViewById<View>(R.id.vkim_header_menu).performClick()
            val items = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            // Finds the item by its text and not by its position, so the test does not depend on
            // how the menu is ordered.
            items.performItemClick(null, (0 until items.count).first { items.adapter.getItem(it).toString() == item }, 0)
            startedCallIsVideo()
        })
    }

    @Test
    @Config(qualifiers = "land")
    fun inLandscapeTheHeaderMenusSheetStartsAnAudioAndAVideoCallWithTheUser() {
        val view = openChatAt("Sure").first
        assertEquals(listOf(false, true), listOf("audio btn audio call", "video btn video call").map { item ->
            view.findViewById<View>(R.id.vkim_header_menu).performClick()
            // Moves the main looper's clock 300 ms forward before the sheet's rows are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            // In landscape the menu shows as a sheet of TextView rows inside vkim_dialog_actions,
            // and the row is matched by its whole text.
            val rows = view.findViewById<ViewGroup>(R.id.vkim_dialog_actions).getChildAt(0) as ViewGroup
            (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text.toString() == item }.performClick()
            startedCallIsVideo()
        })
    }

    /** Whether the call that the chat started, on the call screen with Boris, is a video call. */
    private fun startedCallIsVideo(): Boolean {
        // Takes the next activity the app started, so it must be called once for each call
        // started. The intent must resolve to VoipCallActivity with peer 2.
        val app = RuntimeEnvironment.getApplication()
        val call = shadowOf(app).nextStartedActivity
        assertEquals(VoipCallActivity::class.java.name, app.packageManager.resolveActivity(call, 0)?.activityInfo?.name)
        assertEquals(2, call.getIntExtra(VoipCallActivity.EXTRA_PEER_ID, 0))
        return call.getBooleanExtra(VoipCallActivity.EXTRA_VIDEO, false)
    }

    @Test
    fun aDocumentPickedFromTheSendBarsMenuIsSentWithTheMessage() {
        val (chat, asked, picker) = openDocumentsPicker()
        val view = chat.requireView()
        val pager = picker.requireView().findViewById<ViewPager>(R.id.attach_documents_pager)
        // The pager fills only after the picker's documents load; until then its adapter is null
        // or empty.
        rule.settle { (pager.adapter?.count ?: 0) > 0 }
        // Robolectric does not lay views out without this, and the pager's first page has no rows
        // until it has been laid out.
        layOut(picker.requireView())
        val rows = layOut(pager.getChildAt(0) as RecyclerView)
        // Clicks the row whose title is "Report.pdf". This is seed document 7 owned by user 1,
        // which the server records as "doc1_7".
        rows.getChildAt(rowTexts(rows, R.id.attach_document_title).indexOf("Report.pdf")).performClick()
        // Hands the picker's result back to the chat as the answer to the request the chat made,
        // just as the system would when the picker finishes.
        shadowOf(chat.requireActivity()).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker.requireActivity()).resultIntent)
        assertEquals("1 attachment", view.findViewById<TextView>(R.id.vkim_msg_send_attaches).text.toString())

        view.findViewById<View>(R.id.vkim_input_send).performClick()
        // The message is found by its attachment string, not its text, because the send carries no
        // text.
        rule.settle { rule.server.store().all("messages").any { it.optString("attachment") == "doc1_7" } }
        val sent = rule.server.store().all("messages").first { it.optString("attachment") == "doc1_7" }
        assertEquals(2L, sent.getLong("peer_id"))
        // After the send, the attachment counter is hidden, which shows the chat cleared its
        // pending attachments.
        assertEquals(View.GONE, view.findViewById<View>(R.id.vkim_msg_send_attaches).visibility)

        // Read back from the server, the message shows its document's name and size.
        rule.closeLast()
        // Reopens the chat from the same intent so the message is read from the server's history.
        val list = rule.open<ChatFragment>(chat.requireActivity().intent).requireView().findViewById<RecyclerView>(R.id.msg_list)
        rule.settle { rowTexts(list, R.id.msg_attach_doc).isNotEmpty() }
        // Only the prefix is checked: the name and the start of the size of the 2048-byte
        // document.
        assertTrue(rowTexts(list, R.id.msg_attach_doc).single().startsWith("Report.pdf, 2"))
    }

    @Test
    fun aSentFilesDocumentOpensItsOwnFileWhichTheServerServes() {
        // A 1500-byte file picked from the device is uploaded as a new document before it is sent.
        val view = pickFromDevice("plan-b.pdf" to 1500)
        view.findViewById<View>(R.id.vkim_input_send).performClick()
        rule.settle { sentWithFiles().isNotEmpty() }
        val list = view.findViewById<RecyclerView>(R.id.msg_list)
        // The new message is the last row; the loop waits until that row has a document view.
        rule.settle { layOut(list).getChildAt(list.childCount - 1).findViewById<View>(R.id.msg_attach_doc) != null }
        list.getChildAt(list.childCount - 1).findViewById<View>(R.id.msg_attach_doc).performClick()

        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The viewer is given a URL that the server answers with the uploaded bytes, so the size
        // read back must be 1500.
        assertEquals(1500, URL(opened.dataString).readBytes().size)
    }

    @Test
    fun filesPickedFromTheDeviceInTheSendBarsMenuGoUnderTheirNamesAsDocumentsAndACancelledPickAddsNone() {
        val view = pickFromDevice("plan-b.pdf" to 1500, "route.txt" to 300)
        // The counter reflects both files picked in one result, and the cancelled pick before them
        // adds nothing.
        assertEquals("2 attachments", view.findViewById<TextView>(R.id.vkim_msg_send_attaches).text.toString())

        view.findViewById<View>(R.id.vkim_input_send).performClick()
        rule.settle { sentWithFiles().isNotEmpty() }
        // The store's message keeps each file's display name and byte size, in the order they were
        // picked.
        assertEquals(listOf("plan-b.pdf" to 1500L, "route.txt" to 300L), docsOf(sentWithFiles().single()))
        val list = view.findViewById<RecyclerView>(R.id.msg_list)
        // Only the document rows contain ", ". 1500 bytes show as "1.5 kB" and 300 bytes as "300
        // B".
        assertEquals(listOf("plan-b.pdf, 1.5 kB", "route.txt, 300 B"), shownTexts(layOut(list).getChildAt(list.childCount - 1)).filter { ", " in it })
    }

    @Test
    fun aSecondTapOnSendWhileTwoPickedFilesUploadSendsOneMessage() {
        val view = pickFromDevice("plan-b.pdf" to 1500, "route.txt" to 300)
        view.findViewById<EditText>(R.id.vkim_input_text).setText("Both files")
        // Both taps happen before any upload ends.
        repeat(2) { view.findViewById<View>(R.id.vkim_input_send).performClick() }

        rule.settle { sentWithFiles().isNotEmpty() }
        assertEquals(listOf("Both files"), sentWithFiles().map { it.getString("text") })
        // SEED holds one document and each picked file adds one, so 3 means each file was uploaded
        // once despite the second tap.
        assertEquals(3, rule.server.store().all("docs").size)
    }

    @Test
    fun aChatOpenedWhileThePickedFileUploadsGetsNothingAndTheFirstChatGetsTheMessageWithItsText() {
        val view = pickFromDevice("scan.pdf" to 1111)
        view.findViewById<EditText>(R.id.vkim_input_text).setText("For Boris")
        view.findViewById<View>(R.id.vkim_input_send).performClick()
        // Opens the chat with user 3 in the same activity while the upload is still running.
        rule.controller.newIntent(ChatFragmentBuilder().setDialogId(3).setTitle("Vera Sokolova").createIntent(RuntimeEnvironment.getApplication()))

        rule.settle { sentWithFiles().isNotEmpty() }
        assertEquals(listOf(2L to "For Boris"), sentWithFiles().map { it.getLong("peer_id") to it.getString("text") })
        // The message keeps the dialog and the text it had when send was tapped; no message goes
        // to peer 3.
        assertTrue(rule.server.store().all("messages").none { it.optLong("peer_id") == 3L })
    }

    @Test
    fun twoPickedFilesOfOneNameAreSentEachWithItsOwnSize() {
        pickFromDevice("scan.pdf" to 1111, "scan.pdf" to 2222).findViewById<View>(R.id.vkim_input_send).performClick()
        rule.settle { sentWithFiles().isNotEmpty() }
        // Files with the same name are not merged, and each keeps its own size: 1111 and 2222
        // bytes.
        assertEquals(listOf("scan.pdf" to 1111L, "scan.pdf" to 2222L), docsOf(sentWithFiles().single()))
    }

    @Test
    fun aMessageSwipedToTheStartShowsOverTheInputAndTheAnswerIsSentAsItsReply() {
        val (view, list, row) = openChatAt("Bring the map")

        // A finger pulls the row from the right to the left across most of the list.
        val y = (row.top + row.bottom) / 2f
        // Every event in the gesture shares this downTime, so the list treats them as one gesture.
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, list.width * 0.9f, y, 0))
        for (step in 1..10) {
            // The finger starts at 0.9 of the list's width. Ten moves of 0.08 bring it to 0.1 (0.9
            // − 0.08 × 10), one every 20 ms.
            val x = list.width * (0.9f - 0.08f * step)
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * step, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        // Lifting at 220 ms, at the last move's x, ends the swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, list.width * 0.1f, y, 0))
        // Gives the row one second of clock to finish animating back before the reply bar is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val reply = view.findViewById<View>(R.id.vkim_msg_send_reply)
        rule.settle { reply.isShown }
        assertTrue(reply.isShown)
        assertEquals("Bring the map", view.findViewById<TextView>(R.id.vkim_msg_send_reply_text).text.toString())

        view.findViewById<EditText>(R.id.vkim_input_text).setText("On my way")
        view.findViewById<View>(R.id.vkim_input_send).performClick()
        val sent = { rule.server.store().all("messages").firstOrNull { it.optString("text") == "On my way" } }
        rule.settle { sent() != null }
        // The reply carries the swiped message's id, which is 1 in SEED.
        assertEquals(1L, sent()!!.getJSONObject("reply_message").getLong("id"))
        // After the send, the reply bar hides, so the next message is no longer a reply.
        assertFalse(reply.isShown)
    }

    @Test
    fun aMessagesDocumentAndQuoteShowAndATapOnTheQuoteJumpsToIt() {
        // Adds a message carrying both a document and a quote of message 1, so one row shows both.
        rule.server.store().add("messages", JSONObject("""{"from_id": 2, "peer_id": 1, "date": 170, "text": "Here",
            "attachments": [{"type": "doc", "doc": {"id": 7, "owner_id": 1, "title": "Report.pdf", "ext": "pdf", "size": 2048}}],
            "reply_message": {"id": 1, "from_id": 2, "text": "Bring the map"}}"""))
        val (_, list, row) = openChatAt("Here")
        // The document row starts with its title and the first digit of its 2048-byte size; the
        // rest of the format is not checked.
        assertTrue(row.findViewById<TextView>(R.id.msg_attach_doc).text.startsWith("Report.pdf, 2"))
        assertEquals("Bring the map", row.findViewById<TextView>(R.id.msg_nested).text.toString())

        row.findViewById<View>(R.id.msg_nested).performClick()
        // Looks the row up again on each poll, because jumping can scroll the list and rebind its
        // rows.
        val quoted = { layOut(list).getChildAt(rowTexts(list, R.id.msg_text).indexOf("Bring the map")) }
        // The row the list jumped to is marked as selected.
        rule.settle { quoted().isSelected }
        assertTrue(quoted().isSelected)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aMessagesPhotoAndStickerDrawTheirPictures() {
        // Writes a 200×200 all-red PNG to the cache, so every pixel of a correctly drawn picture
        // is red.
        val red = File(RuntimeEnvironment.getApplication().cacheDir, "red.png").apply {
            outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The same file URI serves as the only size of the photo and as the sticker's image.
        val images = """[{"width": 200, "height": 200, "url": "${red.toURI()}"}]"""
        rule.server.store().add("messages", JSONObject("""{"from_id": 2, "peer_id": 1, "date": 170, "text": "Look",
            "attachments": [{"type": "photo", "photo": {"id": 3, "owner_id": 2, "sizes": $images}},
            {"type": "sticker", "sticker": {"sticker_id": 51, "product_id": 5, "images": $images}}]}"""))
        val (_, _, row) = openChatAt("Look")
        // The attachments sit in the third child of the text's parent. The other tests reach them
        // the same way.
        val group = (row.findViewById<View>(R.id.msg_text).parent as ViewGroup).getChildAt(2) as ViewGroup
        val pictures = (0 until group.childCount).map { group.getChildAt(it) as FrescoImageView }
        // Draws each picture into a fresh 200×200 bitmap and samples pixel (40, 40), which lies
        // inside any picture that fills the view.
        fun drawn() = pictures.map { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).also { b -> it.draw(Canvas(b)) }.getPixel(40, 40) }

        // The pictures come before the first draw, which then fades them in.
        rule.settle { pictures.all { it.hierarchy.hasImage() } }
        // This draw only starts the fade; its colours are not checked.
        drawn()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // One second later both pictures are fully drawn.
        assertEquals(listOf(Color.RED, Color.RED), drawn())
    }

    @Test
    fun eachKindOfAttachmentShowsAsARowAndATapOpensItInTheApp() {
        // One attachment of each kind. The photos have no text, so only the other nine show in
        // shownTexts, in the order they are attached.
        rule.server.store().add("messages", JSONObject("""{"from_id": 2, "peer_id": 1, "date": 170, "text": "Kinds", "attachments": [
            {"type": "photo", "photo": {"id": 3, "owner_id": 2, "text": "Hill", "sizes": [{"width": 10, "height": 10, "url": "http://127.0.0.1/a.png"}]}},
            {"type": "photo", "photo": {"id": 4, "owner_id": 2, "text": "Lake", "sizes": [{"width": 10, "height": 10, "url": "http://127.0.0.1/b.png"}]}},
            {"type": "video", "video": {"id": 5, "owner_id": 2, "title": "Cats", "files": {"mp4_240": "http://127.0.0.1/v.mp4"}}},
            {"type": "poll", "poll": {"id": 7, "owner_id": 2, "question": "Tea?"}},
            {"type": "audio_message", "audio_message": {"id": 8, "owner_id": 2, "duration": 42, "link_mp3": "http://127.0.0.1/m.mp3"}},
            {"type": "audio", "audio": {"id": 9, "owner_id": 2, "artist": "Band", "title": "Song", "url": "http://127.0.0.1/s.mp3"}},
            {"type": "market", "market": {"id": 10, "owner_id": -5, "title": "Mug", "price": {"text": "5 USD"}}},
            {"type": "call", "call": {"initiator_id": 2, "receiver_id": 1, "video": true, "duration": 75}},
            {"type": "gift", "gift": {"id": 11, "stickers_product_id": 5}},
            {"type": "link", "link": {"url": "https://example.org/", "title": "Example"}},
            {"type": "story", "story": {"id": 12, "owner_id": 2}}]}"""))
        rule.server.store().add("messages", JSONObject("""{"from_id": 2, "peer_id": 1, "date": 180, "text": "Read this before Friday",
            "attachments": [{"type": "wall", "wall": {"id": 6, "owner_id": 2, "text": "News"}},
            {"type": "photo", "photo": {"id": 13, "owner_id": 2, "text": "Map", "sizes": [{"width": 10, "height": 10, "url": "http://127.0.0.1/c.png"}]}}]}"""))
        val (view, list, row) = openChatAt("Kinds")
        // Returns a row's attachment group, found the same way as in the photo test.
        fun attaches(row: View) = (row.findViewById<View>(R.id.msg_text).parent as ViewGroup).getChildAt(2) as ViewGroup
        val group = attaches(row)
        // The numbers come from the message: duration 42 is shown as "00:42" and duration 75 as
        // "01:15".
        assertEquals(listOf("Video: Cats", "Poll: Tea?", "Voice message: 00:42", "Audio: Band – Song", "Good: Mug, 5 USD",
            "Video call: 01:15", "Gift", "Link: Example", "Story"), shownTexts(group))
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // Child 7 is the call, counting the two photos at 0 and 1.
        group.getChildAt(7).performClick()
        val call = app.nextStartedActivity
        // The call goes back to the other party, the initiator 2, and keeps the video flag.
        assertEquals(listOf("com.vk.im.ACTION_CALL", 2, true), listOf(call.action, call.getIntExtra("peer_id", 0), call.getBooleanExtra("video", false)))
        // A user's message with a post keeps its text and every attachment, each shown and opened as its kind.
        val repost = attaches(layOut(list).getChildAt(rowTexts(list, R.id.msg_text).indexOf("Read this before Friday")))
        // The post comes first and is a text row; the photo next to it is still a picture.
        val post = repost.getChildAt(0) as TextView
        assertEquals("Post: News", post.text.toString())
        assertTrue(repost.getChildAt(1) is FrescoImageView)
        // Child 9 is the link, which opens its URL with an outside intent.
        group.getChildAt(9).performClick()
        assertEquals("https://example.org/", app.nextStartedActivity.dataString)

        // A tap on a photo opens a dialog. Its content holds the image, tagged with its URL, and
        // then the caption.
        fun viewed(photo: View): List<Any> {
            photo.performClick()
            val viewer = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            return listOf(viewer.getChildAt(0).tag, (viewer.getChildAt(1) as TextView).text.toString())
        }
        // Child 1 is the second photo, so the viewer shows that photo and not the first one.
        assertEquals(listOf("http://127.0.0.1/b.png", "Lake"), viewed(group.getChildAt(1)))
        assertEquals(listOf("http://127.0.0.1/c.png", "Map"), viewed(repost.getChildAt(1)))
        // Opening the photos started no activity.
        assertNull(app.nextStartedActivity)

        // Child 2 is the video, which opens as a VideoDialog fragment in the hosting activity.
        group.getChildAt(2).performClick()
        val host = ContextUtils.toActivity(view.context) as ImNavigationDelegateActivity
        rule.settle { host.supportFragmentManager.findFragmentByTag("VideoDialog") != null }
        assertTrue(host.supportFragmentManager.findFragmentByTag("VideoDialog") is VideoDialog)
        // The post opens PostViewFragment inside the same activity, as the shown screen.
        post.performClick()
        rule.settle { rule.shown(host) is PostViewFragment }
        assertTrue(rule.shown(host) is PostViewFragment)
    }

    @Test
    fun aStoryOpensInTheStoryViewerAtThatStoryAmongItsOwners() {
        // Stores stories 11, 12 and 13 of user 2, each with its own date.
        for (id in 11..13) rule.server.store().add("stories", JSONObject("""{"id": $id, "owner_id": 2, "type": "photo", "date": ${1700000000 + id}}"""))
        rule.server.store().add("messages", JSONObject("""{"from_id": 2, "peer_id": 1, "date": 170, "text": "Seen this?",
            "attachments": [{"type": "story", "story": {"id": 12, "owner_id": 2}}]}"""))
        val (_, _, row) = openChatAt("Seen this?")
        ((row.findViewById<View>(R.id.msg_text).parent as ViewGroup).getChildAt(2) as ViewGroup).getChildAt(0).performClick()

        // The viewer opens as a dialog, not as an activity, which the last check confirms.
        rule.settle { ShadowDialog.getLatestDialog() is StoryViewDialog }
        val viewer = ShadowDialog.getLatestDialog() as StoryViewDialog
        // The viewer holds the owner's stories, and its position points at story 12, the one
        // attached.
        assertEquals(12, viewer.stories[viewer.position].id)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aForwardQuotesEachMessageAndAReplyToAPhotoQuotesItsKind() {
        // The quoted message has empty text and one photo, so its quote can only show the photo's
        // kind.
        rule.server.store().add("messages", JSONObject("""{"from_id": 2, "peer_id": 1, "date": 170, "text": "Look back",
            "reply_message": {"id": 1, "from_id": 2, "text": "", "attachments": [{"type": "photo", "photo": {"id": 3, "owner_id": 2}}]}}"""))
        rule.server.store().add("messages", JSONObject("""{"from_id": 2, "peer_id": 1, "date": 180, "text": "Both",
            "fwd_messages": [{"id": 1, "from_id": 2, "text": "Bring the map"}, {"id": 2, "from_id": 1, "text": "Sure"}]}"""))
        val (_, list, _) = openChatAt("Both")
        // The two new messages (dates 170 and 180) come after the seed's 100 and 160, so they are
        // the last two quotes. The forward joins its two messages' texts with a newline.
        assertEquals(listOf("Photo", "Bring the map\nSure"), rowTexts(list, R.id.msg_nested).takeLast(2))
    }

    @Test
    fun aStickerOfAnOwnedPackOpensThePackInTheStickerKeyboard() {
        // Pack 5 belongs to user 1 and has two stickers; the message's sticker 52 is the second.
        rule.server.store().add("sticker_packs", JSONObject("""{"id": 5, "user_id": 1, "title": "Cats", "stickers": [{"sticker_id": 51}, {"sticker_id": 52}]}"""))
        rule.server.store().add("messages", JSONObject("""{"from_id": 2, "peer_id": 1, "date": 170, "text": "Meow",
            "attachments": [{"type": "sticker", "sticker": {"sticker_id": 52, "product_id": 5}}]}"""))
        val (view, _, row) = openChatAt("Meow")
        ((row.findViewById<View>(R.id.msg_text).parent as ViewGroup).getChildAt(2) as ViewGroup).getChildAt(0).performClick()

        // The tap shows the sticker keyboard in the chat itself, without starting an activity.
        val stickers = view.findViewById<ViewGroup>(R.id.vkim_msg_send_stickers_list)
        assertTrue(stickers.isShown)
        // Two laid-out children means the keyboard shows the whole pack.
        rule.settle { layOut(stickers).childCount == 2 }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** A long press picks [row]; the header's action [id] then shows for it. */
    private fun headerAction(view: View, row: View, id: Int): View {
        // The long press must be handled, or the header's actions never appear.
        assertTrue(row.performLongClick())
        val action = view.findViewById<View>(id)
        rule.settle { action.isShown }
        assertTrue(action.isShown)
        return action
    }

    /** Opens the chat with Boris and, from its send bar's menu, the documents picker; the chat, the picker's intent and the picker. */
    private fun openDocumentsPicker(): Triple<ChatFragment, Intent, AttachDocumentsFragment> {
        // Tapping the send bar's menu starts the picker with startActivityForResult; the recorded
        // intent is then opened as a screen of its own.
        val chat = rule.open<ChatFragment>(ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(RuntimeEnvironment.getApplication()))
        chat.requireView().findViewById<View>(R.id.vkim_msg_send_menu).performClick()
        val asked = shadowOf(chat.requireActivity()).nextStartedActivityForResult.intent
        // The returned intent is what the chat's result must later answer.
        return Triple(chat, asked, rule.open(asked))
    }

    /**
     * Opens the chat with Boris and, in its send bar's menu, picks nothing from the device (a cancelled pick gives no result),
     * then the files of [names and sizes][files]; the chat's view.
     */
    private fun pickFromDevice(vararg files: Pair<String, Int>): View {
        val (chat, asked, picker) = openDocumentsPicker()
        val host = shadowOf(picker.requireActivity())
        // Taps the picker's pick button, then answers the request it just started with the given
        // code and data.
        fun pick(resultCode: Int, data: Intent?) {
            picker.requireView().findViewById<View>(R.id.attach_documents_pick).performClick()
            host.receiveResult(host.nextStartedActivityForResult.intent, resultCode, data)
        }
        // A cancel with no data must leave the picker without a result.
        pick(Activity.RESULT_CANCELED, null)
        assertNull(host.resultIntent)

        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Each file is a MediaStore row holding only its display name, and its content is an input
        // stream of size bytes.
        val uris = files.map { (name, size) ->
            resolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, name) })!!
                .also { shadowOf(resolver).registerInputStream(it, ByteArrayInputStream(ByteArray(size))) }
        }
        // One ClipData holds every URI: the first starts it and the rest are added as items, which
        // is how a multiple pick comes back. This needs at least one file.
        pick(Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } } })
        // Passes the picker's result to the chat, answering the chat's own request.
        shadowOf(chat.requireActivity()).receiveResult(asked, Activity.RESULT_OK, host.resultIntent)
        // Closes the picker so the chat is on screen again.
        rule.closeLast()
        return chat.requireView()
    }

    /** The messages the stand-in stored with attachments. */
    private fun sentWithFiles() = rule.server.store().all("messages").filter { it.has("attachments") }

    /** The titles and sizes of the documents of the stored [message]. */
    private fun docsOf(message: JSONObject) =
        message.getJSONArray("attachments").let { all -> (0 until all.length()).map { all.getJSONObject(it).getJSONObject("doc") } }
            .map { it.getString("title") to it.getLong("size") }

    /** Opens the chat with Boris; its root view, its list and the row of the message [text]. */
    private fun openChatAt(text: String): Triple<View, RecyclerView, View> {
        // Every chat here is the dialog with user 2.
        val intent = ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(RuntimeEnvironment.getApplication())
        val view = rule.open<ChatFragment>(intent).requireView()
        val list = view.findViewById<RecyclerView>(R.id.msg_list)
        // Waits until the history has loaded the wanted text.
        rule.settle { rowTexts(list, R.id.msg_text).contains(text) }
        // Takes the first row whose text equals the wanted text exactly. It throws if the row is
        // not laid out among the list's children.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.msg_text).text.toString() == text }
        return Triple(view, list, row)
    }

    companion object {
        /**
         * Two users besides the signed-in user 1. Message 1 is received from user 2 and message 2
         * is user 1's answer. Document 7 is owned by user 1.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"}
            ],
            "messages": [
                {"id": 1, "from_id": 2, "peer_id": 1, "date": 100, "text": "Bring the map"},
                {"id": 2, "from_id": 1, "peer_id": 2, "date": 160, "text": "Sure"}
            ],
            "docs": [{"id": 7, "owner_id": 1, "title": "Report.pdf", "ext": "pdf", "size": 2048, "type": 1}]
        }"""
    }
}
