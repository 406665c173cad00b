package com.vk.im.ui.components.msg_send

import android.net.Uri
import android.text.Editable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachSticker
import com.vk.im.engine.models.messages.MsgFromUser

/** The send bar of a chat: what the screen tells it, and ([Listener]) what it tells the screen. */
interface MsgSendContract {

    interface Listener {
        fun onMenuClick()
        fun onOverlayClick()
        fun onKeyboardButtonClick()
        fun onKeyboardToggle(show: Boolean)
        fun onTextChanged(text: Editable?)
        fun onExtraContent(imageUrl: Uri?, gifUrl: CharSequence?, callback: () -> Unit)
        fun onSendClick()
        fun onSendLongClick()
        fun onVoiceTouch(view: View, event: MotionEvent): Boolean
        /** A sticker was picked in the sticker keyboard: it goes as a message of its own. */
        fun onStickerClick(sticker: AttachSticker)
    }

    fun createView(inflater: LayoutInflater, view: View?, group: ViewGroup?): View?
    fun onKeyboardHidden()
    fun setSendEnabled(enabled: Boolean)
    fun onDestroyView()
    fun onPause()
    fun onResume()
    fun setAttaches(list: List<Attach>?)
    fun updateCount(count: Int)
    fun sendRequest()
    fun onMessageRead()
    fun isSending(): Boolean
    fun setText(text: CharSequence)
    fun isSendVisible(): Boolean
    fun updateSendButtons(force: Boolean, hasText: Boolean, isEditing: Boolean)
    fun setReplyState(text: String?, msgFrom: MsgFromUser?)
    fun setReplyText(title: String?, message: CharSequence?)
    fun setEmojiVisible(visible: Boolean)
    fun isEmojiShown(): Boolean
    fun onAttachClick()
    fun setAttachHolderState(state: MsgSendState)
    fun isStickersTouched(): Boolean
    fun onSendStateChanged(hasSend: Boolean, hasVoice: Boolean)

    companion object {
        private const val MAX_LINES = 6
        private const val MAX_LINES_WITH_REPLY = 4

        /** The field grows to fewer lines while a reply is shown above it. */
        fun maxEditLines(inputHelper: MsgSendInputHelper): Int =
            if (inputHelper.hasReply) MAX_LINES_WITH_REPLY else MAX_LINES
    }
}
