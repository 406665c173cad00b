package com.vk.im.ui.components.viewcontrollers.msg_header.pinned

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.R

/**
 * The header of a message view: by default only its title, which closes the view; in the pinned
 * mode also the actions on the dialog: pin or unpin (as the bound dialog is) and mark as read.
 */
class HeaderViewController(layoutInflater: LayoutInflater, parent: ViewGroup) {

    val view: View = layoutInflater.inflate(R.layout.vkim_msg_view_header, parent, false)

    private val title: View = view.findViewById(R.id.vkim_msg_view_header_title)
    private val actions: View = view.findViewById(R.id.vkim_msg_view_header_actions)
    private val pin: View = view.findViewById(R.id.vkim_msg_view_header_pin)
    private val unpin: View = view.findViewById(R.id.vkim_msg_view_header_unpin)
    private val markAsRead: View = view.findViewById(R.id.vkim_msg_view_header_mark_as_read)

    private var listener: HeaderListener? = null

    init {
        title.setOnClickListener { listener?.onClick() }
        pin.setOnClickListener { listener?.onPinClick() }
        unpin.setOnClickListener { listener?.onUnpinClick() }
        markAsRead.setOnClickListener { listener?.onMarkAsReadClick() }
    }

    fun setListener(listener: HeaderListener?) {
        this.listener = listener
    }

    fun showDefault() {
        actions.visibility = View.GONE
    }

    fun showPinned() {
        actions.visibility = View.VISIBLE
    }

    fun bind(dialog: Dialog) {
        pin.visibility = if (dialog.isPinned) View.GONE else View.VISIBLE
        unpin.visibility = if (dialog.isPinned) View.VISIBLE else View.GONE
    }

    fun destroy() {
        listener = null
    }
}
