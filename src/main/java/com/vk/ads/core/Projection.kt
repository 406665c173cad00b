package com.vk.ads.core

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import shared.HolderPosition

/**
 * One feed entry on screen: its index in the feed, the holders that show it and the union of
 * their visible parts.
 */
class Projection(val entry: NewsEntry, val index: Int) {
    val holderPositions: MutableList<HolderPosition> = ArrayList()
    val visibleRect: Rect = Rect()

    var isFullyVisible: Boolean = false
        private set

    fun setFullyVisible(value: Boolean) {
        isFullyVisible = value
    }
}

/** Where a card stands in the feed: the adapter position of its holder. */
class CardInfo(val index: Int)

/** The holder's card, or null while it is not bound to an adapter position. */
val NewsEntryHolder<*>.cardInfo: CardInfo?
    get() = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { CardInfo(it) }
