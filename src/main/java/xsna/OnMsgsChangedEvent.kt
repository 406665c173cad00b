package xsna

import com.vk.im.engine.events.Event

/**
 * Messages of the dialog [dialogId] came ([deleted] false, by local id) or went ([deleted] true,
 * by server id).
 */
class OnMsgsChangedEvent(
    source: Any?,
    val dialogId: Int,
    val msgIds: Set<Int>,
    val deleted: Boolean
) : Event(source) {
    override fun toString(): String = "OnMsgsChangedEvent(dialogId=$dialogId, msgIds=$msgIds, deleted=$deleted)"
}
