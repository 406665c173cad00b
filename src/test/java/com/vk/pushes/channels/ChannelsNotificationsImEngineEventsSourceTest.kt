/*
 * Tests how the channels-notifications event source moves long-poll events from the shared engine
 * into a store, and how a notifications policy switches it on and off. Each test registers a
 * source with a recording store and a switchable policy, publishes events on the engine, then
 * compares the store's calls, recorded as strings, in order.
 */
package com.vk.pushes.channels

import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.ChannelNotificationsAddedEvent
import xsna.ChannelNotificationsBatchRemovedEvent
import xsna.ChannelNotificationsCountChangedEvent
import xsna.ChannelNotificationsRemovedEvent
import xsna.ChannelsNotificationsStore
import xsna.LongPollEvent
import xsna.NotificationsPolicy

@RunWith(RobolectricTestRunner::class)
class ChannelsNotificationsImEngineEventsSourceTest {

    /**
     * Turns each store call into one string in call order, so one list equality checks both the
     * arguments and their sequence.
     */
    private class RecordingStore : ChannelsNotificationsStore {
        val calls = mutableListOf<String>()
        override fun addIds(dialogLocalId: Long, messageLocalIds: Collection<Int>) { calls += "add $dialogLocalId $messageLocalIds" }
        override fun removeIds(dialogLocalId: Long, messageLocalIds: Collection<Int>) { calls += "remove $dialogLocalId $messageLocalIds" }
        override fun removeIdsByDialog(messageLocalIds: Map<Long, Collection<Int>>) { calls += "removeMap $messageLocalIds" }
        override fun setCount(dialogLocalId: Long, count: Int) { calls += "count $dialogLocalId $count" }
        override fun reset() { calls += "reset" }
    }

    /**
     * Policy a test can flip; set notifies every added listener even when the value is unchanged,
     * which lets a test send the same answer twice.
     */
    private class SwitchPolicy(var enabled: Boolean) : NotificationsPolicy {
        val listeners = mutableListOf<NotificationsPolicy.Listener>()
        override fun isEnabled() = enabled
        override fun addListener(listener: NotificationsPolicy.Listener) { listeners += listener }
        fun set(value: Boolean) { enabled = value; listeners.forEach { it.onPolicyChanged(this) } }
    }

    private val engine = ImEngine.getInstance()

    @Before
    fun setUp() {
        // The engine comes from getInstance and is shared, so it is initialised before each test,
        // with user 7, before any source registers on it.
        engine.init(ImConfig(RuntimeEnvironment.getApplication(), currentUserId = 7, dbName = null))
    }

    @Test
    fun longPollEventsReachTheStoreWithTheLastCountOfEachDialogAppliedLast() {
        val store = RecordingStore()
        ChannelsNotificationsImEngineEventsSource(store, engine, SwitchPolicy(true)).register()

        // Dialog 1 gets count 3, an add, then count 5; the expected calls hold only count 5,
        // placed after every add and remove, so counts are held until the batch ends and the last
        // one per dialog is kept.
        engine.publishEvent(LongPollEvent(listOf(
            ChannelNotificationsCountChangedEvent(1, 3),
            ChannelNotificationsAddedEvent(1, listOf(10, 11)),
            ChannelNotificationsCountChangedEvent(1, 5),
            ChannelNotificationsRemovedEvent(2, listOf(20)),
            ChannelNotificationsBatchRemovedEvent(mapOf(3L to listOf(30))),
        )))
        // Events other than long poll ones are not for this source.
        engine.publishEvent(ChannelNotificationsAddedEvent(9, listOf(90)))

        assertEquals(listOf("add 1 [10, 11]", "remove 2 [20]", "removeMap {3=[30]}", "count 1 5"), store.calls)
    }

    @Test
    fun disabledPolicyResetsTheStoreAndStopsListening() {
        val store = RecordingStore()
        val policy = SwitchPolicy(false)
        ChannelsNotificationsImEngineEventsSource(store, engine, policy).register()
        // With the policy off at registration the store only gets a reset, and the added id 1
        // never arrives.
        engine.publishEvent(LongPollEvent(listOf(ChannelNotificationsAddedEvent(1, listOf(1)))))
        assertEquals(listOf("reset"), store.calls)

        policy.set(true)
        // The second set(true) is a repeat of the same answer; a second subscription would show
        // add 1 [2] twice below.
        policy.set(true)
        engine.publishEvent(LongPollEvent(listOf(ChannelNotificationsAddedEvent(1, listOf(2)))))
        // One subscription only, however often the policy says enabled.
        assertEquals(listOf("reset", "add 1 [2]"), store.calls)

        // Switching off again resets the store once more, and id 3 published after it is dropped.
        policy.set(false)
        engine.publishEvent(LongPollEvent(listOf(ChannelNotificationsAddedEvent(1, listOf(3)))))
        assertEquals(listOf("reset", "add 1 [2]", "reset"), store.calls)
    }
}
