package com.vk.im.engine.models.messages

import com.vk.im.engine.models.MsgMap

/**
 * The loaded part of a dialog's history, oldest first, and whether more lies before or after it.
 * Messages with a server id are loaded; local ones (id 0) are still on their way.
 */
class MsgHistory(
    list: List<Msg> = emptyList(),
    var hasHistoryBefore: Boolean = false,
    var hasHistoryAfter: Boolean = false
) {
    val list: MutableList<Msg> = ArrayList(list)
    private var changed = false

    fun copy(): MsgHistory = MsgHistory(list, hasHistoryBefore, hasHistoryAfter).also { it.changed = changed }

    /** Puts the messages in by weight; one already held under the same id is replaced. */
    fun add(msgs: MsgMap<Msg>) {
        for (msg in msgs.values) {
            val index = indexOfMsgId(msg.id)
            if (msg.id != 0 && index >= 0) {
                list[index] = msg
            } else {
                val at = list.indexOfFirst { it.weight > msg.weight }
                if (at < 0) list.add(msg) else list.add(at, msg)
            }
        }
        changed = changed || msgs.values.isNotEmpty()
    }

    fun remove(msgs: MsgMap<Msg>) {
        changed = list.removeAll { it.id in msgs } || changed
    }

    fun clear() {
        list.clear()
        hasHistoryBefore = false
        hasHistoryAfter = false
        changed = false
    }

    fun indexOfMsgId(id: Int): Int = list.indexOfFirst { it.id == id }

    fun hasChanges(): Boolean = changed

    fun isLoaded(id: Int): Boolean = id > 0 && indexOfMsgId(id) >= 0
}
