package com.vk.catalog.core.presenters

import com.vk.catalog.core.BlockLoader
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockHeader
import com.vk.catalog.core.blocks.BlockList

/**
 * Loads the pages of a section: each block of a page is one row (a list block gives a row per
 * item), under a header of its title unless it has none or asks for none.
 */
class SectionPresenter(loader: BlockLoader) : ListPresenter(loader) {
    override fun rows(list: BlockList): List<Block> = list.blocks.flatMap { block ->
        val header = if (block.isNoHeader || block.title.isNullOrEmpty()) emptyList() else listOf(BlockHeader(block))
        header + if (block.blockViewType.isList()) block.getChildren() else listOf(block)
    }
}
