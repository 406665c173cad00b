package com.vk.catalog.core.containers

import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockPlaceholder

/** A placeholder in place of a block's items: the restriction's title and text when it tells of one, else the block's title. */
class PlaceholderContainer : ItemContainer(R.layout.catalog_action_item) {
    override fun bind(block: Block, item: Any?) {
        val restriction = (block as? BlockPlaceholder)?.restriction
        setTexts(restriction?.title ?: block.title, restriction?.text)
    }
}
