package com.vk.catalog2.core.holders.common

import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock

/** A block of a kind this app does not show takes no room. */
class UnknownHolder : CatalogHolder(R.layout.catalog_empty_item) {
    override fun bindBlock(block: UIBlock) {
    }
}
