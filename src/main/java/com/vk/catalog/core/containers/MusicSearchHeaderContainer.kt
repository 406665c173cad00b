package com.vk.catalog.core.containers

import androidx.annotation.LayoutRes
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block

/** The header over a block of the catalog: the block's title and how many items it has. */
open class MusicSearchHeaderContainer(protected val catalog: Catalog, @LayoutRes layoutId: Int = R.layout.catalog_music_search_header) :
    ItemContainer(layoutId) {
    override fun bind(block: Block, item: Any?) = setTexts(block.title, block.totalCount.takeIf { it > 0 }?.toString())
}
