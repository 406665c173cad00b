/*
 * Shows or clears the reply strip above the send field. The strip's visibility is the only record
 * of a reply: hasReply reads it, and MsgSendContract.maxEditLines caps the field's lines by it.
 */
package com.vk.im.ui.components.msg_send

import android.view.View
import android.widget.TextView
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.ui.R
import xsna.ViewTinter

/** The reply strip above the send field: who and what is answered. */
class MsgSendInputHelper(root: View, tinter: ViewTinter, private val listener: MsgSendContract.Listener) {
    private val replyView: View = root.findViewById(R.id.vkim_msg_send_reply)
    private val titleView: TextView = root.findViewById(R.id.vkim_msg_send_reply_title)
    private val textView: TextView = root.findViewById(R.id.vkim_msg_send_reply_text)

    val hasReply: Boolean get() = replyView.visibility == View.VISIBLE

    /**
     * With no msgFrom the strip is cleared whatever text is passed; otherwise text becomes the
     * title and msgFrom's body the quoted line.
     */
    fun setReply(text: String?, msgFrom: MsgFromUser?) {
        if (msgFrom == null) {
            clear()
        } else {
            setReplyText(text, msgFrom.body)
        }
    }

    fun setReplyText(title: String?, message: CharSequence?) {
        titleView.text = title
        textView.text = message
        replyView.visibility = View.VISIBLE
    }

    fun clear() {
        titleView.text = null
        textView.text = null
        replyView.visibility = View.GONE
    }
}
