package com.vk.catalog.core.containers.picker

import androidx.annotation.LayoutRes
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.containers.ItemContainer
import com.vk.catalog.core.events.BlockEvent
import com.vk.dto.music.MusicTrack

/** A track to pick: its title and artist; a tap posts its block to the catalog as the picked one. */
class PickerContainer(private val catalog: Catalog, @LayoutRes layoutId: Int) : ItemContainer(layoutId) {
    override fun bind(block: Block, item: Any?) {
        val track = item as? MusicTrack ?: return
        setTexts(track.title, track.artist)
        view.setOnClickListener { catalog.postEvent(BlockEvent(block)) }
    }
}
