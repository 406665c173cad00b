/*
 * Holds the selection state (dialog, selected messages, pinned, visible, enabled) and writes it
 * into the actions view through bind after every change. Setters called before attach only store
 * their value, and attach shows it by binding. Taps go to the listener, except delete, which
 * submits delete commands to the engine itself and then reports the actions closed.
 */
package com.vk.im.ui.components.dialog_header.actions

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.MsgDeleteCmd
import com.vk.im.engine.models.messages.Msg
import com.vk.im.ui.R

/**
 * The actions screen of the dialog header while messages are selected: how many are, and
 * cancel, edit (one outgoing message), forward and delete.
 */
class ActionsPresenter(private val context: Context, private val imEngine: ImEngine) {

    private var listener: ActionsListener? = null
    private var view: View? = null
    private var dialogId = 0
    private var msgs: List<Msg> = emptyList()
    private var pinned = false
    private var visible = true
    private var enabled = true

    fun setListener(listener: ActionsListener?) {
        this.listener = listener
    }

    fun setDialogId(id: Int) {
        if (dialogId != id) {
            // A different dialog drops the old selection; setting the same id keeps it.
            dialogId = id
            msgs = emptyList()
            bind()
        }
    }

    fun setMsgs(msgs: List<Msg>) {
        this.msgs = msgs
        bind()
    }

    /** Whether the actions stay shown over the list while it scrolls. */
    fun setPinned(pinned: Boolean) {
        this.pinned = pinned
        bind()
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        bind()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        bind()
    }

    fun attach(view: View) {
        this.view = view
        view.findViewById<View>(R.id.vkim_header_actions_cancel).setOnClickListener { listener?.onActionsCancelled() }
        view.findViewById<View>(R.id.vkim_header_actions_edit).setOnClickListener {
            // Edit acts only when exactly one message is selected; with none or several the tap
            // does nothing.
            msgs.singleOrNull()?.let { listener?.onMsgEdit(it) }
        }
        view.findViewById<View>(R.id.vkim_header_actions_forward).setOnClickListener { listener?.onMsgsAction(msgs) }
        view.findViewById<View>(R.id.vkim_header_actions_delete).setOnClickListener {
            // Only messages with a positive id get a delete command: selecting ids 5, 0 and 7
            // submits two commands, for 5 and 7. The listener is told the actions closed even when
            // none qualified.
            msgs.filter { it.id > 0 }.forEach { imEngine.submit(MsgDeleteCmd(it.id, it.isOutgoing, it.dialogId)) }
            listener?.onActionsClosed()
        }
        bind()
    }

    fun detach() {
        view = null
    }

    private fun bind() {
        // With no view attached, the state is kept and applied on the next attach.
        val view = view ?: return
        view.isEnabled = enabled
        view.isActivated = pinned
        view.findViewById<TextView>(R.id.vkim_header_actions_count).text =
            context.resources.getQuantityString(R.plurals.vkim_msgs_selected, msgs.size, msgs.size)
        // Edit shows only for exactly one outgoing message, while forward and delete show for any
        // count; all three follow visible, and cancel is never hidden here.
        view.findViewById<View>(R.id.vkim_header_actions_edit).visibility =
            if (visible && msgs.size == 1 && msgs[0].isOutgoing) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.vkim_header_actions_forward).visibility = if (visible) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.vkim_header_actions_delete).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun onConfigurationChanged(cfg: Configuration) {
        bind()
    }

    fun destroy() {
        detach()
        listener = null
    }
}
