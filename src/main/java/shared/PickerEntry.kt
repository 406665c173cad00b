package shared

import java.util.concurrent.ConcurrentHashMap

/** One thing to pick in a picker popup: a chat member's id and name. */
class PickerEntry(val id: Long, val title: CharSequence) {
    companion object {
        private val members = ConcurrentHashMap<Int, List<PickerEntry>>()

        /** The members of the chat [dialogId] as last loaded, none before. */
        fun membersOf(dialogId: Int): List<PickerEntry> = members[dialogId].orEmpty()

        fun putMembers(dialogId: Int, entries: List<PickerEntry>) {
            members[dialogId] = entries
        }
    }
}
