package com.vk.catalog2.core.holders.common

import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockActionShowFilters
import com.vk.catalog2.core.presenters.SortPresenter

/**
 * A block's header: its title, which opens the block's section in [configuration]; a header with
 * filters has a button that orders the section through [sortPresenter].
 */
class HeaderHolder(
    private val configuration: CatalogConfiguration,
    private val router: CatalogRouter,
    private val sortPresenter: SortPresenter,
) : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        val text = titleOf(block)
        show(title, text)
        title?.setOnClickListener { router.openCatalog(it.context, configuration, block.blockId, text) }
        val filters = block as? UIBlockActionShowFilters
        show(action, filters?.filters?.firstOrNull { it.selected }?.text)
        action?.setOnClickListener { view -> filters?.let { sortPresenter.showSort(view.context, router, it) } }
    }
}
