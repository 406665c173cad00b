package com.vk.im.ui.components.dialog_header

import com.vk.im.engine.models.messages.Msg

/**
 * What the dialog header asks of its screen.
 */
interface HeaderCallback {
    /** The up (close) button was tapped. */
    fun onUpClick()

    fun onTitleClick()

    fun onReplyClick(msg: Msg)

    /** The user left the selection of messages. */
    fun onSelectionCancel()

    fun onClose() = onUpClick()

    fun onSelectionCleared() = onSelectionCancel()

    /** Editing a message was given up; a screen that edits nothing has nothing to undo. */
    fun onEditCancelled() {}

    /** The user asked to edit [msg]; a screen without editing leaves it as it is. */
    fun onMsgEditRequested(msg: Msg) {}
}
