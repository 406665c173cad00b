/*
 * Tests build InputController directly for dialog 2 and bind it to a freshly inflated chat layout.
 * The callback records each onSend as a (dialogId, text) pair in sent, passes onUserMsg back to
 * the controller and leaves every other method empty. Tests type into the layout's field, click
 * its send button or call the controller's methods, then check sent and the views. The last test
 * calls pause(), binds a second controller to a second layout, and expects the draft and its reply
 * to show there.
 */
package com.vk.im.ui.components.viewcontrollers.input

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.WritePermission
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.MsgSendSource
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.im.ui.R
import com.vk.im.ui.bridges.ProviderUIHolder
import com.vk.im.ui.fragments.ChatFragmentTest
import com.vk.navigation.Launcher
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The chat's input hands what the user wrote to the send path, only when there is text and the
 * dialog may be written to.
 */
@RunWith(RobolectricTestRunner::class)
class InputControllerTest {
    /**
     * Provides settle and signs in user 1 over ChatFragmentTest's seed.
     */
    @get:Rule
    val rule = ClipsScreenRule(ChatFragmentTest.SEED, signedIn = 1)

    /**
     * Keeps only the dialog id and text of each send; the action, attachments, reply id and source
     * are ignored.
     */
    private val sent = ArrayList<Pair<Int, String>>()
    private lateinit var root: View
    private lateinit var input: InputController

    private val callback = object : InputControllerCallback {
        override fun onSend(dialogId: Int, msg: String, action: String?, attaches: List<Attach>, replyMsgId: Int?,
                            source: MsgSendSource, forwardMsgIds: IntCollection?, topicOffsetConsumer: Consumer<Any>?,
                            onResultDelivered: Action?) {
            sent += dialogId to msg
        }
        // Forwards to the controller, so a user message reported through the callback reaches it
        // as a direct call does.
        override fun onUserMsg(msg: MsgFromUser) = input.onUserMsg(msg)
        override fun onInputFocused() {}
        override fun onAttachSent(attach: Attach) {}
        override fun onTextComposing() {}
        override fun onAudioComposing() {}
        override fun onToggleNotifications() {}
        override fun onReturnToChat() {}
        override fun onEditMsg(msg: MsgFromUser, onDone: () -> Unit) {}
        override fun onRecordingChanged(openRecord: Boolean) {}
        // The navigator is the launcher whose context is the application.
        override fun getNavigator(): Launcher = launcher
        override fun onClose(): Boolean = false
        override fun getOwner(): Any = this
        override fun onMsgDelete(messageId: Int, onServer: Boolean) {}
        override fun onPopupShown() {}
        override fun onPopupHidden() {}
        override fun onScrollToMsg(messageId: Int) {}
    }

    private val launcher = object : Launcher {
        override val context: Context get() = RuntimeEnvironment.getApplication()
    }

    @Before
    fun setUp() {
        // Wraps a started activity in the chat theme so that the layout's themed attributes
        // resolve during inflation.
        val context = ContextThemeWrapper(Robolectric.buildActivity(Activity::class.java).setup().get(), R.style.VkIm_Theme_Chat)
        // Inflated without a parent, so the layout is not attached to any window.
        root = LayoutInflater.from(context).inflate(R.layout.vkim_chat_fragment, null)
        input = InputController(ImEngine.getInstance(), ProviderUIHolder.get(), launcher, 2)
        // Binding must happen before any test types or clicks.
        input.bind(callback, root, null)
    }

    /**
     * setText replaces the whole field text rather than adding to it.
     */
    private fun type(text: String) = root.findViewById<EditText>(R.id.vkim_input_text).setText(text)

    private fun clickSend() = root.findViewById<View>(R.id.vkim_input_send).performClick()

    @Test
    fun theTrimmedTextGoesToTheDialogAndBlankTextIsNotSent() {
        // Whitespace only trims to an empty string, so nothing is sent.
        type("   ")
        clickSend()
        assertTrue(sent.isEmpty())

        type("  See you  ")
        clickSend()
        // "  See you  " is sent for dialog 2 as "See you".
        assertEquals(listOf(2 to "See you"), sent)
    }

    @Test
    fun aDialogThatCantBeWrittenToTakesNoMessage() {
        // With DISABLED_BLACKLIST, the send is refused, the field is disabled and the blocked
        // notice shows.
        input.onDialogChanged(Dialog(2).apply { writePermission = WritePermission.DISABLED_BLACKLIST })
        type("Hello")
        clickSend()
        assertTrue(sent.isEmpty())
        assertFalse(root.findViewById<EditText>(R.id.vkim_input_text).isEnabled)
        assertTrue(root.findViewById<View>(R.id.vkim_msg_send_blocked).visibility == View.VISIBLE)

        // A Dialog(2) whose permission is left at its default lets the send through; the text
        // typed while blocked is kept and sent without retyping.
        input.onDialogChanged(Dialog(2))
        clickSend()
        assertEquals(listOf(2 to "Hello"), sent)
    }

    @Test
    fun theAnsweredMessageShowsAboveTheFieldUntilTheAnswerIsSent() {
        val reply = root.findViewById<View>(R.id.vkim_msg_send_reply)
        // The preview shows the body of message 7.
        input.replyTo(MsgFromUser().apply { id = 7; body = "Bring the tent" })
        assertEquals(View.VISIBLE, reply.visibility)
        assertEquals("Bring the tent", root.findViewById<android.widget.TextView>(R.id.vkim_msg_send_reply_text).text.toString())

        // A user message passed in hides the reply preview.
        input.onUserMsg(MsgFromUser().apply { body = "Sure" })
        assertEquals(View.GONE, reply.visibility)
    }

    @Test
    fun theAnsweredMessageIsKeptWithTheDraftAndShownAgainWithIt() {
        input.replyTo(MsgFromUser().apply { id = 1; body = "Bring the map" })
        type("Which one?")
        // pause() is what saves the draft here; nothing is sent.
        input.pause()

        val again = LayoutInflater.from(root.context).inflate(R.layout.vkim_chat_fragment, null)
        // A second controller for the same dialog 2, on a new layout; nothing is handed over from
        // the first except through the saved draft.
        InputController(ImEngine.getInstance(), ProviderUIHolder.get(), launcher, 2).bind(callback, again, null)
        // The reply preview comes back asynchronously, so the field text and reply text are
        // checked only once it shows.
        rule.settle { again.findViewById<View>(R.id.vkim_msg_send_reply).visibility == View.VISIBLE }
        assertEquals("Which one?", again.findViewById<EditText>(R.id.vkim_input_text).text.toString())
        assertEquals("Bring the map", again.findViewById<TextView>(R.id.vkim_msg_send_reply_text).text.toString())
    }
}
