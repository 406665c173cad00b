/*
 * Holds the loaded items of one discover feed, together with its paging cursor, its load time and
 * a counter that gives each appended item a stable id. A filtered list mirrors the items whose
 * post is visible. The init block seeds it from the constructor items, while addItems and clear
 * keep it in step under the write lock, and removeEntry drops items from both lists. The info
 * property returns a snapshot of paging and feed identity that carries over the screen marks from
 * the previous snapshot. serializeTo and CREATOR write and read the same six fields in the same
 * order, so customId, the category fields and the filtered list are not persisted.
 */
package com.vk.discover

import com.vk.core.serialize.Serializer
import com.vk.discover.repository.DiscoverId
import com.vk.dto.discover.DiscoverCategoryType
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.newsfeed.entries.NewsEntry
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

class DiscoverItemsContainer(
        val items: MutableList<DiscoverItem> = ArrayList(),
        var current: DiscoverItem? = null,
        var nextFrom: String? = null,
        var loadTime: Long = System.currentTimeMillis(),
        private val stableIdSequence: AtomicLong = AtomicLong(),
        var showed: Boolean = true
) : Serializer.StreamParcelableAdapter() {

    /**
     * customId, categoryType and categoryCache identify the feed. They go into Info but not into
     * serializeTo, equals or hashCode.
     */
    var customId: String? = null
    var categoryType: DiscoverCategoryType = DiscoverCategoryType.DISCOVER
    var categoryCache = false

    /**
     * Builds a container from a page and its Info: loadTime comes from info.timestamp, current is
     * null and showed stays true.
     */
    constructor(items: MutableList<DiscoverItem>, info: Info) : this(items, null, info.nextFrom, info.timestamp) {
        customId = info.customId
        categoryType = info.categoryType
        categoryCache = info.categoryCache
    }

    /** An empty grid of the discover feed [discoverId], titled as it. */
    constructor(discoverId: DiscoverId) : this() {
        customId = discoverId.feedId
        // Reading info stores a fresh Info in lastInfo, and the title is set on that same object,
        // so the next read of info copies it.
        lastInfo = info.also { it.title = discoverId.title }
    }

    /**
     * Holds the last Info handed out by the info getter; it is the source of the marks copied into
     * the next one.
     */
    private var lastInfo: Info? = null

    /**
     * Paging and lifetime of the page, and the discover feed (custom id, type) it was loaded for; what
     * a screen marks on it (selected item, title, viewed) carries over to the next one read.
     */
    val info: Info
        get() = Info(nextFrom, loadTime, customId, categoryType, categoryCache).also { fresh ->
            lastInfo?.let {
                fresh.selectedItem = it.selectedItem
                fresh.title = it.title
                fresh.isViewed = it.isViewed
            }
            // Only marks set on the most recently returned Info carry forward. Setting them on an
            // older Info after a newer read has been taken does not affect later reads.
            lastInfo = fresh
        }

    /** Adds the items of the next page [page] and takes its next_from. */
    fun append(page: DiscoverItemsContainer) = addItems(page.items, page.nextFrom)

    // Subset of items whose posts are visible
    private val filteredItems: MutableList<DiscoverItem> = ArrayList()
    /**
     * The write lock is taken by clear and addItems, and the read lock by toNewsEntries and
     * serializeTo.
     */
    private val lock = ReentrantReadWriteLock()

    /**
     * Items passed to the constructor keep whatever stableId they already have, because ids are
     * assigned only in addItems.
     */
    init {
        for (item in items) {
            if (item.isPostVisible()) {
                filteredItems.add(item)
            }
        }
    }


    fun clear() {
        lock.writeLock().withLock {
            items.clear()
            filteredItems.clear()
            current = null
        }
    }

    fun addItems(items: Collection<DiscoverItem>, nextFrom: String?) {
        lock.writeLock().withLock {
            // loadTime is reset only when the container is empty, so the first page stamps the
            // time and later pages keep it.
            if (this.items.isEmpty()) {
                loadTime = System.currentTimeMillis()
            }
            // nextFrom is replaced even when the new value is null.
            this.nextFrom = nextFrom
            this.items.addAll(items)
            for (it in items) {
                // For example, with the counter at 5, appending three items gives them ids 6, 7
                // and 8.
                it.stableId = stableIdSequence.incrementAndGet()
                if (it.isPostVisible()) {
                    filteredItems.add(it)
                }
            }
        }
    }

    fun toNewsEntries(collection: Collection<DiscoverItem>?): List<NewsEntry> {
        return lock.readLock().withLock {
            // Filters the collection it is given, not the container's own items. A null collection
            // gives an empty list, and a visible item with a null post makes !! throw.
            collection?.filter { it.isPostVisible() }?.map { it.post!! } ?: arrayListOf()
        }
    }

    // Removes the first item holding the entry, or only hides it when its template is not removable
    fun removeEntry(entry: NewsEntry?) {
        items
                .iterator()
                .apply {
                    while (hasNext()) {
                        // Posts are matched with ==, so a null entry matches the first item whose
                        // post is null. return@apply stops the loop after the first match.
                        next().takeIf { it.post == entry }?.run {
                            if (template.isRemovable()) remove() else hidden = true
                            return@apply
                        }
                    }
                }
        filteredItems
                .iterator()
                .apply {
                    while (hasNext()) {
                        next().takeIf { it.post == entry }?.run {
                            // The matching item leaves the filtered list whatever its template is,
                            // so an item that was only hidden is dropped from it too.
                            remove()
                            return@apply
                        }
                    }
                }
    }

    /**
     * The write order (list, current, nextFrom, loadTime, counter value, showed) must match the
     * read order in CREATOR.
     */
    override fun serializeTo(s: Serializer) {
        lock.readLock().withLock {
            s.writeTypedList(items)
            s.writeStreamParcelable(current)
            s.writeString(nextFrom)
            s.writeLong(loadTime)
            s.writeLong(stableIdSequence.get())
            s.writeBoolean(showed)
        }
    }

    /**
     * Compares the same six fields that serializeTo writes, so customId, the category fields and
     * lastInfo play no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is DiscoverItemsContainer) {
            return items == other.items
                    && current == other.current
                    && nextFrom == other.nextFrom
                    && loadTime == other.loadTime
                    && stableIdSequence == other.stableIdSequence
                    && showed == other.showed
        }
        return false
    }

    override fun hashCode(): Int {
        var result = items.hashCode()
        result = 31 * result + (current?.hashCode() ?: 0)
        result = 31 * result + (nextFrom?.hashCode() ?: 0)
        // Folds the 64-bit loadTime into an int by XOR-ing its high and low halves, as
        // Long.hashCode does.
        result = 31 * result + (loadTime xor loadTime.ushr(32)).toInt()
        result = 31 * result + stableIdSequence.hashCode()
        result = 31 * result + (if (showed) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DiscoverItemsContainer(items=$items, current=$current, nextFrom=$nextFrom, loadTime=$loadTime, stableIdSequence=$stableIdSequence, showed=$showed)"
    }

    /**
     * Data-class equality covers only the constructor fields. selectedItem, title and isViewed are
     * excluded from it and are not serialized.
     */
    data class Info(
            val nextFrom: String?,
            val timestamp: Long,
            val customId: String?,
            val categoryType: DiscoverCategoryType,
            val categoryCache: Boolean
    ) : Serializer.StreamParcelableAdapter() {
        var selectedItem: DiscoverItem? = null
        var title: String? = null
        var isViewed = false

        override fun serializeTo(s: Serializer) {
            s.writeString(nextFrom)
            s.writeLong(timestamp)
            s.writeString(customId)
            s.writeString(categoryType.value)
            s.writeBoolean(categoryCache)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Info> {
                // A type string that is null or cannot be parsed falls back to DISCOVER.
                override fun createFromSerializer(s: Serializer) = Info(s.readString(), s.readLong(), s.readString(),
                        DiscoverCategoryType.parse(s.readString()) ?: DiscoverCategoryType.DISCOVER, s.readBoolean())

                override fun newArray(size: Int): Array<Info?> = arrayOfNulls(size)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<DiscoverItemsContainer> {
            override fun createFromSerializer(s: Serializer): DiscoverItemsContainer {
                return DiscoverItemsContainer(
                        items = s.readTypedList(DiscoverItem.CREATOR) ?: arrayListOf(),
                        current = s.readStreamParcelable<DiscoverItem>(DiscoverItem::class.java.classLoader),
                        nextFrom = s.readString(),
                        loadTime = s.readLong(),
                        stableIdSequence = AtomicLong(s.readLong()),
                        showed = s.readBoolean()
                )
            }

            override fun newArray(size: Int): Array<DiscoverItemsContainer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
