package com.vk.catalog2.core.holders.audio

import androidx.annotation.LayoutRes
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockMusicTrack
import com.vk.catalog2.core.events.BlockPlayEvent
import com.vk.catalog2.core.events.BlockSelectedEvent
import com.vk.catalog2.core.holders.common.CatalogHolder
import shared.CatalogEventBus

/** A track to pick: a tap on it asks to hear it, its button picks it; both go to the picker through [events]. */
class AudioPickerHolder(private val events: CatalogEventBus, @LayoutRes layoutRes: Int) : CatalogHolder(layoutRes) {

    override fun bindBlock(block: UIBlock) {
        val track = (block as? UIBlockMusicTrack)?.track ?: return
        show(title, track.title)
        show(subtitle, track.artist)
        show(action, itemView?.context?.getString(R.string.catalog_pick_audio))
        itemView?.setOnClickListener { events.send(BlockPlayEvent(block)) }
        action?.setOnClickListener { events.send(BlockSelectedEvent(block)) }
    }
}
