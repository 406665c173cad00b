package com.vk.ads.core

import android.graphics.Rect
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder

/**
 * What the feed shows at one moment: the list's content area, its visible part and one
 * [Projection] per entry on screen.
 */
class Snapshot(val contentRect: Rect) {
    val visibleRect: Rect = Rect()
    val projections: MutableSet<Projection> = linkedSetOf()

    /** Every holder the snapshot tracks, in projection order. */
    val holders: List<NewsEntryHolder<*>>
        get() = projections.flatMap { projection -> projection.holderPositions.map { it.holder } }

    /**
     * Forgets the given holders; a projection left without holders is dropped and its entry
     * returned.
     */
    fun removeHolders(removed: Collection<NewsEntryHolder<*>>): List<NewsEntry> {
        val gone = ArrayList<NewsEntry>()
        val iterator = projections.iterator()
        while (iterator.hasNext()) {
            val projection = iterator.next()
            projection.holderPositions.removeAll { it.holder in removed }
            if (projection.holderPositions.isEmpty()) {
                iterator.remove()
                gone.add(projection.entry)
            }
        }
        return gone
    }
}
