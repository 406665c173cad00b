package com.vk.profile.data.cover.model

import com.vk.profile.ui.cover.CoverViewItem
import com.vk.profile.ui.cover.CoverViewPager
import common.ConditionsCounter

/** What a [CoverViewPager] pages through: its items, the current one, and the switch of their playback. */
interface CoverModel {
    fun items(): List<Item>

    fun currentIndex(): Int

    fun isLocked(): Boolean

    fun activePager(): CoverViewPager?

    fun scrollSwitch(): ConditionsCounter?

    fun selectItem(index: Int, fromUser: Boolean)

    fun attach(pager: CoverViewPager, view: CoverViewItem)

    /** A page: how far it has played, and how it shows in a page's view. */
    interface Item {
        fun progress(): Float

        fun bind(view: CoverViewItem)

        fun update(view: CoverViewItem)
    }
}
