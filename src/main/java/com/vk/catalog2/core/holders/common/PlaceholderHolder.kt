package com.vk.catalog2.core.holders.common

import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock

/** A placeholder block: its text stands where the content will be. */
class PlaceholderHolder : CatalogHolder(R.layout.catalog_text_item) {
    override fun bindBlock(block: UIBlock) {
        show(title, titleOf(block))
        show(action, null)
    }
}
