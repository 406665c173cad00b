package com.vk.im.ui.components.msg_send

import android.view.View
import android.widget.TextView
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.ui.R

/** The strip of the attachments the message will carry: how many, hidden when none. */
class MsgSendAttachHolder(root: View, private val listener: MsgSendContract.Listener) {
    private val attachesView: TextView = root.findViewById(R.id.vkim_msg_send_attaches)

    fun setAttaches(list: List<Attach>?) {
        val count = list?.size ?: 0
        attachesView.text = attachesView.resources.getQuantityString(R.plurals.vkim_msg_send_attaches, count, count)
        attachesView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
