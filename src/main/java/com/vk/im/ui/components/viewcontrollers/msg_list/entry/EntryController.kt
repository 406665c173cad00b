package com.vk.im.ui.components.viewcontrollers.msg_list.entry

/** The row the list was opened at (a message or the unread bar), until the list is reset. */
class EntryController(var entry: MsgListItem? = null) {
    fun reset() {
        entry = null
    }
}
