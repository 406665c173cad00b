package com.vk.catalog.core.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.presenters.ListPresenter

/**
 * A slider of a block's items, each shown by the catalog's container for it; the next page of
 * items loads at the slider's end, and the slider keeps its scroll when it is bound again.
 */
open class SimpleContainer(protected val catalog: Catalog, private val presenter: ListPresenter) :
    ContainerDelegate.ContainerCallbacks, ListPresenter.View {

    private val adapter = BlockAdapter(catalog, false)
    protected lateinit var list: RecyclerView
    private var block: Block? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = RecyclerView(inflater.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        list.layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
        list.setRecycledViewPool(catalog.recycledViewPool)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (last >= adapter.itemCount - 1) presenter.loadNext()
            }
        })
        return list
    }

    override fun onBlock(block: Block) {
        this.block?.let { catalog.catalogUtil.saveScrollState(it.id, list.layoutManager?.onSaveInstanceState()) }
        this.block = block
        presenter.unbind()
        presenter.bind(this, block)
        adapter.setRows(rows(block.getChildren()), false)
        catalog.catalogUtil.scrollState(block.id)?.let { list.layoutManager?.onRestoreInstanceState(it) }
    }

    /** The slider's entries made of the block's [items]. */
    protected open fun rows(items: List<Block>): List<Block> = items

    override fun onLoaded(rows: List<Block>, append: Boolean) {
        adapter.setRows(rows(rows), append)
    }

    /** A page that failed is asked for again at the next scroll to the end. */
    override fun onError(error: Throwable) {}

    override fun destroy() {
        presenter.unbind()
    }
}
