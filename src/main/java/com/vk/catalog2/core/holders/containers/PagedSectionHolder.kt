package com.vk.catalog2.core.holders.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.catalog2.core.presenters.PagedBlocksPresenter
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView

/**
 * A paged list of blocks, [orientation] of [LinearLayoutManager]: [presenter] loads its pages as
 * the helper built from [builder] asks, and each block shows in its configuration's holder.
 */
abstract class PagedSectionHolder(
    configuration: CatalogConfiguration,
    private val builder: PaginationHelper.Builder,
    private val presenter: PagedBlocksPresenter<*>,
    params: ViewParams,
    private val orientation: Int,
) : CatalogHolder() {

    protected val adapter = CatalogBlocksAdapter(configuration, params)
    private var helper: PaginationHelper? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = RecyclerPaginatedView(inflater.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.recyclerView.layoutManager = LinearLayoutManager(inflater.context, orientation, false)
        view.setAdapter(adapter)
        presenter.onChanged = { adapter.setBlocks(presenter.blocks) }
        adapter.setBlocks(presenter.blocks)
        helper = builder.build(view).also { onHelper(it) }
        return view
    }

    /** The helper of the view just made; a holder that starts from blocks it has sets the next page here. */
    protected open fun onHelper(helper: PaginationHelper) {
    }

    /** Shows [blocks] in place of what the list held, and pages on from [nextFrom]. */
    protected fun showBlocks(blocks: List<UIBlock>, nextFrom: String?) {
        presenter.blocks.clear()
        presenter.blocks.addAll(blocks)
        adapter.setBlocks(presenter.blocks)
        helper?.setNextFrom(nextFrom)
        helper?.setHasMore(!nextFrom.isNullOrEmpty())
    }

    override fun bindBlock(block: UIBlock) {
    }

    override fun onDestroyView() {
        helper?.release()
        helper = null
        presenter.onChanged = null
        presenter.release()
    }
}
