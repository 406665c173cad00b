/*
 * Keeps an in-memory list of up to 100 viewed item strings, in insertion order, and persists it
 * through SerializerCache under a fixed key. markViewed records an item once and evicts the oldest
 * when full. recentStack wraps the very same LinkedList, so save always writes whatever markViewed
 * has built so far. load replaces the list contents asynchronously when the cached value arrives.
 */
package com.vk.stories

import common.SerializerCache
import com.vk.core.serialize.Serializer
import com.vk.core.serialize.readStringList
import io.reactivex.functions.Consumer
import java.util.LinkedList

object StoriesPreviewEventsCache {
    private val recentItems = LinkedList<String>()
    /**
     * Holds a reference to recentItems, not a copy.
     */
    private val recentStack = EventsStack(recentItems)

    /**
     * Returns true only for an item not yet present. At 100 entries, a new item drops the oldest,
     * so the size stays at 100.
     */
    fun markViewed(item: String): Boolean {
        return if (!recentItems.contains(item)) {
            // check if queue is full and removing first item
            if (recentItems.size >= 100) {
                recentItems.removeFirst()
            }

            recentItems.addLast(item)
            true
        } else {
            false
        }
    }

    fun save() {
        SerializerCache.put("stories:events:preview:view", recentStack)
    }

    fun load() {
        SerializerCache.load<EventsStack>("stories:events:preview:view")
                .subscribe(Consumer<EventsStack> {
                    // Clearing and refilling keeps the same list instance, which recentStack still
                    // points to.
                    recentItems.clear()
                    recentItems.addAll(it.list)
                }, Consumer<Throwable> {
                    // load errors are ignored
                })
    }

    private class EventsStack(val list: LinkedList<String>) : Serializer.StreamParcelableAdapter() {

        override fun serializeTo(s: Serializer) {
            s.writeStringList(list)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EventsStack) return false

            if (list != other.list) return false

            return true
        }

        override fun hashCode(): Int {
            return list.hashCode()
        }

        override fun toString(): String {
            return "EventsStack(list=$list)"
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<EventsStack> {

                // A null list read back becomes an empty list.
                override fun createFromSerializer(s: Serializer) = EventsStack(LinkedList(s.readStringList() ?: emptyList()))

                override fun newArray(size: Int) = arrayOfNulls<EventsStack>(size)
            }
        }
    }
}
