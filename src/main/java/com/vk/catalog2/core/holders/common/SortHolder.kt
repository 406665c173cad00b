package com.vk.catalog2.core.holders.common

import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockActionShowFilters
import com.vk.catalog2.core.presenters.SortPresenter

/** The order of a section: the chosen filter's text; a tap offers the others through [router]. */
class SortHolder(private val router: CatalogRouter, private val sortPresenter: SortPresenter) : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        val filters = block as? UIBlockActionShowFilters
        show(title, filters?.filters?.firstOrNull { it.selected }?.text ?: titleOf(block))
        show(action, null)
        itemView?.setOnClickListener { view -> filters?.let { sortPresenter.showSort(view.context, router, it) } }
    }
}
