package com.vk.catalog2.core.holders.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.catalog2.core.holders.common.CatalogHolder

/** A block of the shop's links, shown by its [item] form (a banner or a grid). */
class ShoppingContainerHolder(private val item: BlockHolder) : CatalogHolder() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = item.createView(inflater, container, state)

    override fun bindBlock(block: UIBlock) {
        item.bindBlock(block)
    }

    override fun onDestroyView() {
        item.onDestroyView()
    }

    override fun getHolder(): BlockHolder? = item
}
