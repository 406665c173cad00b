package com.vk.catalog2.core.holders.containers

import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.presenters.SectionPresenter
import com.vk.lists.PaginationHelper

/** A block's items in a paged horizontal slider: the items it came with, then the pages after them (by the block's id). */
class SectionSliderHolder(
    configuration: CatalogConfiguration,
    builder: PaginationHelper.Builder,
    private val presenter: SectionPresenter,
    params: ViewParams,
) : PagedSectionHolder(configuration, builder.setReloadOnBind(false), presenter, params, RecyclerView.HORIZONTAL) {

    override fun bindBlock(block: UIBlock) {
        presenter.blockId = block.blockId
        val list = block as? UIBlockList
        showBlocks(list?.blocks.orEmpty(), list?.nextFrom)
    }
}
