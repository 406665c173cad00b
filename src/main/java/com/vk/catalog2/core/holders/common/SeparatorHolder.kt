package com.vk.catalog2.core.holders.common

import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock

/** A line between blocks; it shows nothing of the block. */
class SeparatorHolder : CatalogHolder(R.layout.catalog_separator) {
    override fun bindBlock(block: UIBlock) {
    }
}
