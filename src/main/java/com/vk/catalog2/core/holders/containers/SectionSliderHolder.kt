package com.vk.catalog2.core.holders.containers

import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.presenters.SectionPresenter
import com.vk.lists.PaginationHelper

/** A block's items in a paged horizontal slider: binding a block loads its items. */
class SectionSliderHolder(
    configuration: CatalogConfiguration,
    builder: PaginationHelper.Builder,
    private val presenter: SectionPresenter,
    params: ViewParams,
) : PagedSectionHolder(configuration, builder.setReloadOnBind(false), presenter, params, RecyclerView.HORIZONTAL) {

    override fun bindBlock(block: UIBlock) {
        if (presenter.blockId != block.blockId) {
            presenter.blockId = block.blockId
            reload()
        }
    }
}
