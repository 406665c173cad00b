package com.vk.catalog2.core.holders.containers

import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.presenters.BlocksPresenter
import com.vk.lists.PaginationHelper

/**
 * A section's blocks in a paged vertical list: it loads the first page itself when the presenter
 * has none, else it shows the presenter's blocks and goes on from their next page.
 */
class SectionListHolder(
    configuration: CatalogConfiguration,
    builder: PaginationHelper.Builder,
    private val presenter: BlocksPresenter,
    params: ViewParams,
) : PagedSectionHolder(configuration, builder.setReloadOnBind(presenter.needsLoad), presenter, params, RecyclerView.VERTICAL) {

    override fun onHelper(helper: PaginationHelper) {
        if (!presenter.needsLoad) {
            helper.setNextFrom(presenter.startFrom)
            helper.setHasMore(!presenter.startFrom.isNullOrEmpty())
        }
    }
}
