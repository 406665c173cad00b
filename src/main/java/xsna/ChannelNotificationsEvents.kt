package xsna

import com.vk.im.engine.events.Event

/** New notification messages of a channel dialog: the messages' local ids. */
class ChannelNotificationsAddedEvent(private val dialogId: Long, private val ids: Collection<Int>) : Event() {
    fun dialogId(): Long = dialogId
    fun ids(): Collection<Int> = ids
}

/** Notification messages of a channel dialog that are gone: the messages' local ids. */
class ChannelNotificationsRemovedEvent(private val dialogId: Long, private val ids: Collection<Int>) : Event() {
    fun dialogId(): Long = dialogId
    fun ids(): Collection<Int> = ids
}

/** Notification messages that are gone from several channel dialogs, the local ids by dialog. */
class ChannelNotificationsBatchRemovedEvent(private val idsByDialog: Map<Long, Collection<Int>>) : Event() {
    fun idsByDialog(): Map<Long, Collection<Int>> = idsByDialog
}

/** The new count of notification messages of a channel dialog. */
class ChannelNotificationsCountChangedEvent(private val dialogId: Long, private val count: Int) : Event() {
    fun dialogId(): Long = dialogId
    fun count(): Int = count
}
