package com.vk.im.ui.components.dialog_header.actions

import com.vk.im.engine.models.messages.Msg

/**
 * The taps on the actions screen of the dialog header, shown while messages are selected.
 */
interface ActionsListener {
    fun onActionsClosed()
    fun onActionsCancelled()
    fun onMsgEdit(msg: Msg)
    fun onMsgsAction(msgs: List<Msg>)
}
