/*
 * Mirrors channel notification events from the IM engine's event stream into a
 * ChannelsNotificationsStore, but only while the notifications policy is enabled. register() adds
 * this object as a policy listener and refreshes once, and every policy change refreshes again. A
 * refresh either subscribes to the engine's LongPollEvent items or disposes that subscription and
 * resets the store. Each long-poll batch applies its additions and removals in order first, then
 * one count per dialog.
 */
package com.vk.pushes.channels

import com.vk.core.util.LogTags
import xsna.ChannelNotificationsAddedEvent
import xsna.ChannelNotificationsBatchRemovedEvent
import xsna.ChannelNotificationsCountChangedEvent
import xsna.ChannelNotificationsRemovedEvent
import xsna.ChannelsNotificationsStore
import com.vk.im.engine.ImEngine
import com.vk.im.engine.events.Event as ImEngineEvent
import xsna.LongPollEvent
import xsna.NotificationsPolicy
import io.reactivex.disposables.Disposable as SubscriptionHandle
import io.reactivex.disposables.Disposables
import xsna.subscribeLogged

internal class ChannelsNotificationsImEngineEventsSource(
    private val engine: ChannelsNotificationsStore,
    private val longPoll: ImEngine,
    private val policy: NotificationsPolicy
) : NotificationsPolicy.Listener {
    companion object

    /**
     * Starts as an already disposed handle, so the first subscribe() creates a real subscription
     * and any subscribe() after unsubscribe() creates a new one.
     */
    private var subscription: SubscriptionHandle = Disposables.disposed()

    /**
     * Each known event type goes to the matching store call; any other event type has no effect.
     */
    private fun dispatch(event: ImEngineEvent) {
        when (event) {
            is ChannelNotificationsAddedEvent -> addIds(dialogLocalId = event.dialogId(), messageLocalIds = event.ids())
            is ChannelNotificationsCountChangedEvent -> setCount(dialogLocalId = event.dialogId(), count = event.count())
            is ChannelNotificationsBatchRemovedEvent -> removeMap(event.idsByDialog())
            is ChannelNotificationsRemovedEvent -> removeIds(dialogLocalId = event.dialogId(), messageLocalIds = event.ids())
        }
    }

    private fun removeIds(dialogLocalId: Long, messageLocalIds: Collection<Int>) {
        engine.removeIds(dialogLocalId, messageLocalIds)
    }

    private fun addIds(dialogLocalId: Long, messageLocalIds: Collection<Int>) {
        engine.addIds(dialogLocalId, messageLocalIds)
    }

    private fun removeMap(messageLocalIds: Map<Long, Collection<Int>>) {
        engine.removeIdsByDialog(messageLocalIds)
    }

    private fun setCount(dialogLocalId: Long, count: Int) {
        engine.setCount(dialogLocalId, count)
    }

    private fun handleEvents(events: List<ImEngineEvent>) {
        // Additions and removals keep their batch order, and all count updates of the batch are
        // applied after them.
        events.asSequence().filterNot { it is ChannelNotificationsCountChangedEvent }.forEach(::dispatch)
        // Для каждого диалога применяется только последнее значение счётчика
        val counts = events.asSequence()
            .filterIsInstance<ChannelNotificationsCountChangedEvent>()
            .fold(emptyMap<Long, Int>()) { acc, event ->
                val map = acc as? HashMap<Long, Int> ?: HashMap()
                map[event.dialogId()] = event.count()
                map
            }
        for ((dialogLocalId, count) in counts) {
            setCount(dialogLocalId, count)
        }
    }

    override fun onPolicyChanged(source: NotificationsPolicy) = refresh()

    /**
     * Nothing is observed until this is called; if the policy is already enabled it subscribes at
     * once.
     */
    fun register() {
        policy.addListener(this)
        refresh()
    }

    private fun refresh() {
        if (policy.isEnabled()) subscribe() else unsubscribe()
    }

    private fun subscribe() {
        // Prevents a second subscription when refresh runs repeatedly while the policy stays
        // enabled.
        if (subscription.isDisposed()) {
            // Only LongPollEvent items pass, and each one's event list is handled as a single
            // batch.
            subscription = longPoll.observeEvents()
                .filter { it is LongPollEvent }
                .map { it as LongPollEvent }
                .subscribeLogged(LogTags.create("ChannelsNotificationsEventsSource")) {
                    handleEvents(it.events())
                }
        }
    }

    private fun unsubscribe() {
        subscription.dispose()
        // The store is reset on every call, including when refresh runs while already disabled.
        engine.reset()
    }
}
