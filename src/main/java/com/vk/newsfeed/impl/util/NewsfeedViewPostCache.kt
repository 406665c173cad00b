/*
 * Keeps the ids of viewed feed posts in a process-wide insertion-ordered set capped at
 * MAX_CACHE_SIZE, and persists it through SerializerCache under one fixed key. When a post is
 * viewed again, addPostId moves its id to the newest end, and when the cap is exceeded it evicts
 * the oldest id. restoreFromStorage fills the set only while it is empty, and saveToStorage writes
 * the current set.
 */
package com.vk.newsfeed.impl.util

import com.vk.core.serialize.Serializer
import com.vk.core.serialize.readStringList
import com.vk.metrics.eventtracking.EventTracker
import common.SerializerCache
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * Кеш, который запоминает прочитанные посты в ленте.
 */
object NewsfeedViewPostCache {

    class SetWrapper(private val ids: MutableSet<String>) : Serializer.StreamParcelableAdapter() {

        companion object {

            @JvmField
            val CREATOR = object : Serializer.Creator<SetWrapper> {
                override fun createFromSerializer(serializer: Serializer): SetWrapper {
                    // A missing stored list is read as empty.
                    val list = serializer.readStringList().orEmpty()
                    val size = list.size
                    // Only the newest entries are kept: 700 stored ids give subList(58, 700), the
                    // last 642.
                    val preprocessed = if (size > MAX_CACHE_SIZE) {
                        list.subList(size - MAX_CACHE_SIZE, size)
                    } else {
                        list
                    }
                    return SetWrapper(LinkedHashSet(preprocessed))
                }

                override fun newArray(i: Int) = arrayOfNulls<SetWrapper?>(i)
            }

            const val MAX_CACHE_SIZE = 642
        }

        override fun serializeTo(serializer: Serializer) {
            serializer.writeStringList(ids.toList())
        }

        fun addAllIds(another: SetWrapper): Boolean {
            return ids.addAll(another.ids)
        }

        fun containsId(id: String): Boolean {
            return ids.contains(id)
        }

        fun firstId(): String? {
            return ids.firstOrNull()
        }

        fun getIdCount(): Int {
            return ids.size
        }

        fun addId(id: String): Boolean {
            return ids.add(id)
        }

        fun removeId(id: String): Boolean {
            return ids.remove(id)
        }

        fun isEmpty(): Boolean {
            return ids.isEmpty()
        }
    }

    /**
     * mutableSetOf creates a LinkedHashSet, so firstId returns the oldest insertion, which is what
     * eviction depends on.
     */
    private val viewedPostIds = SetWrapper(mutableSetOf())

    fun containsPostId(id: String): Boolean = viewedPostIds.containsId(id)

    fun addPostId(id: String) = with(viewedPostIds) {
        if (containsId(id)) {
            // Переместим в конец кеша, чтобы при удалении лишнего, удалился именно самый ранний просмотр.
            removeId(id)
        }
        addId(id)
        // Each call adds at most one id, so removing one returns the size to the cap.
        if (getIdCount() > SetWrapper.MAX_CACHE_SIZE) {
            firstId()?.let { removeId(it) }
        }
    }

    fun restoreFromStorage(): Disposable {
        // If ids are already in memory, no load happens.
        if (!viewedPostIds.isEmpty()) return Disposables.empty()

        return SerializerCache.load<SetWrapper>("newsfeed:cache:view_post:ids")
            .subscribe({
                // Checked again because ids may be added while the load is running; in that case
                // the loaded set is dropped entirely rather than merged.
                if (viewedPostIds.isEmpty()) {
                    viewedPostIds.addAllIds(it!!)
                }
            }, EventTracker::logException)
    }

    fun saveToStorage() {
        SerializerCache.put("newsfeed:cache:view_post:ids", viewedPostIds)
    }
}
