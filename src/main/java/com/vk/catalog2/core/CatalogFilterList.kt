package com.vk.catalog2.core

import com.vk.catalog2.core.blocks.UIBlock

/** Filters that a block must pass all of to be shown. */
class CatalogFilterList : ArrayList<CatalogFilter>(), CatalogFilter {
    override fun accept(block: UIBlock): Boolean = all { it.accept(block) }
}
