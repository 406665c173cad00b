package com.vk.catalog2.core

import com.vk.catalog2.core.blocks.UIBlock

/** Decides whether a block of a list is shown. */
fun interface CatalogFilter {
    fun accept(block: UIBlock): Boolean
}
