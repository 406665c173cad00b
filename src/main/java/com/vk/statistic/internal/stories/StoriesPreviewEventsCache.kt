/*
 * Keeps up to 100 recently viewed story preview keys in insertion order and hands them to the
 * stats tracker as one serializable list. markViewed updates the shared LinkedList, and
 * eventsStack wraps that same list instance. Later markViewed calls therefore change what
 * eventsStack serializes.
 */
package com.vk.statistic.internal.stories

import com.vk.core.serialize.Serializer
import com.vk.core.serialize.readStringList
import storage.StatsTracker
import java.util.LinkedList

internal object StoriesPreviewEventsCache {
    private const val MAX_ITEMS_SIZE = 100

    private val viewedItems = LinkedList<String>()
    private val eventsStack = EventsStack(viewedItems)

    /**
     * Returns true only for an item not already present. contains is a linear scan. When the list
     * is full, the oldest entry is evicted first, so at 100 items adding a new one drops the head
     * and the size stays 100.
     */
    fun markViewed(item: String): Boolean {
        val isAlreadyViewed = viewedItems.contains(item)

        if (!isAlreadyViewed) {
            if (viewedItems.size >= MAX_ITEMS_SIZE) {
                viewedItems.removeFirst()
            }
            viewedItems.addLast(item)
            return true
        }
        return false
    }

    fun sendPreviewEvents() {
        StatsTracker.put("stories:events:preview:view", eventsStack)
    }

    private data class EventsStack(val list: LinkedList<String>) : Serializer.StreamParcelableAdapter() {
        override fun serializeTo(s: Serializer) {
            s.writeStringList(list)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<EventsStack> {
                override fun createFromSerializer(s: Serializer): EventsStack {
                    // A null list read back becomes an empty list.
                    return EventsStack(LinkedList(s.readStringList() ?: emptyList()))
                }

                override fun newArray(size: Int): Array<EventsStack?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
