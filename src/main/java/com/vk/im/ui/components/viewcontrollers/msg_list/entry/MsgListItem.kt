package com.vk.im.ui.components.viewcontrollers.msg_list.entry

import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg

/**
 * One entry of a chat's message list: a message (with the nested message it shows, if any), the
 * unread bar, a date or a service line. [viewType] is the kind of holder that shows it.
 */
class MsgListItem(val viewType: Int, val msg: Msg? = null, val nestedMsg: NestedMsg? = null) {

    fun isUnread(): Boolean = viewType == VIEW_TYPE_UNREAD

    fun isDate(): Boolean = viewType == VIEW_TYPE_DATE

    fun isService(): Boolean = viewType == VIEW_TYPE_SERVICE

    fun isMsg(): Boolean = msg != null && !isUnread() && !isDate() && !isService()

    companion object {
        const val VIEW_TYPE_UNREAD = 1
        const val VIEW_TYPE_DATE = 2
        const val VIEW_TYPE_SERVICE = 3
        /** A message in a bubble. */
        const val VIEW_TYPE_MSG = 50
    }
}
