package xsna

/**
 * Keeps the notification messages of channel dialogs: their local ids and counts by dialog.
 */
interface ChannelsNotificationsStore {
    fun addIds(dialogLocalId: Long, messageLocalIds: Collection<Int>)

    fun removeIds(dialogLocalId: Long, messageLocalIds: Collection<Int>)

    fun removeIdsByDialog(messageLocalIds: Map<Long, Collection<Int>>)

    fun setCount(dialogLocalId: Long, count: Int)

    /** Drops everything kept. */
    fun reset()
}
