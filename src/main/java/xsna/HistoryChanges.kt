package xsna

import com.vk.im.engine.events.Event

/**
 * What a sync changed: the new and deleted messages by dialog, and whether the history has a gap.
 */
class HistoryChanges {

    /** The new messages' local ids by dialog id. */
    val newMsgs = LinkedHashMap<Int, MutableSet<Int>>()
    /** The deleted messages' server ids by dialog id. */
    val deletedMsgs = LinkedHashMap<Int, MutableSet<Int>>()
    var hasSpace = false

    fun addNew(dialogId: Int, localId: Int) {
        newMsgs.getOrPut(dialogId) { LinkedHashSet() }.add(localId)
    }

    fun addDeleted(dialogId: Int, msgId: Int) {
        deletedMsgs.getOrPut(dialogId) { LinkedHashSet() }.add(msgId)
    }

    /** The dialogs any change touched. */
    fun toUpdateInfo(env: ImEnvironment, tag: String): Set<Int> = newMsgs.keys + deletedMsgs.keys

    /** One event a dialog with new messages, one a dialog with deleted ones. */
    fun toEvents(tag: String): List<Event> =
        newMsgs.map { (dialogId, ids) -> OnMsgsChangedEvent(tag, dialogId, ids.toSet(), deleted = false) } +
            deletedMsgs.map { (dialogId, ids) -> OnMsgsChangedEvent(tag, dialogId, ids.toSet(), deleted = true) }
}
