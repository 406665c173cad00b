package com.vk.catalog2.core.holders.common

import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockActionShowFilters
import com.vk.catalog2.core.presenters.SortPresenter

/**
 * A block's header: its title; a header with filters has a button that orders the section
 * through [sortPresenter] (the filters offered through [router]).
 */
class HeaderHolder(
    configuration: CatalogConfiguration,
    private val router: CatalogRouter,
    private val sortPresenter: SortPresenter,
) : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        show(title, titleOf(block))
        val filters = block as? UIBlockActionShowFilters
        show(action, filters?.filters?.firstOrNull { it.selected }?.text)
        action?.setOnClickListener { view -> filters?.let { sortPresenter.showSort(view.context, router, it) } }
    }
}
