/*
 * Shows a section's rows in a vertical list and drives them through a SectionPresenter. createView
 * binds the presenter, subscribes to catalog events on the main thread, and then either fills the
 * rows from the catalog's data provider or starts a load. The presenter answers through onLoaded
 * and onError. A first page, as opposed to an appended one, is stored back in the data provider
 * under the block's id with the catalog's timestamp. The subscription and the presenter stay
 * attached until destroy, so destroy must follow createView.
 */
package com.vk.catalog.core.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import com.vk.catalog.core.events.CatalogEvent
import com.vk.catalog.core.presenters.ListPresenter
import com.vk.catalog.core.presenters.SectionPresenter
import com.vk.catalog.core.util.ShowAllParams
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The page of a section: its blocks in a list that loads the next page at its end, a progress
 * while the first page loads and an error with a retry when it fails. A page loaded within the
 * catalog's cache lifetime is shown again without a request. The catalog's events take out the
 * rows of the items they name and load the page again when a block listens to them.
 */
class PagedContainer(
    private val catalog: Catalog,
    private val block: Block?,
    private val presenter: SectionPresenter,
    private val params: ShowAllParams? = null
) : ContainerDelegate.ContainerCallbacks, ListPresenter.View {

    /**
     * Passing true means slider blocks in the section get the catalog's default container, which
     * holds the slider.
     */
    private val adapter = BlockAdapter(catalog, true)
    private var progress: View? = null
    private var error: TextView? = null
    private var events: Disposable? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(params?.layoutId ?: R.layout.catalog_paged_list, container, false)
        view.findViewById<TextView>(R.id.title)?.text = block?.title
        progress = view.findViewById(R.id.progress)
        // Tapping the error view asks for the first page again.
        error = view.findViewById<TextView>(R.id.error).apply { setOnClickListener { load() } }
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.setRecycledViewPool(catalog.recycledViewPool)
        catalog.getItemDecorations(params != null, false).forEach { list.addItemDecoration(it) }
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // This check runs on every scroll event while the last row is visible, so loadNext
                // can be called many times in a row.
                if (last >= adapter.itemCount - 1) presenter.loadNext()
            }
        })
        // With no block, the presenter is never bound and load returns at once, so the page stays
        // empty.
        block?.let { presenter.bind(this, it) }
        events = catalog.events().observeOn(AndroidSchedulers.mainThread()).subscribe { onEvent(it) }
        // A null result means nothing usable is stored for this block, so a request is made
        // instead.
        val cached = block?.let { catalog.dataProvider.get(it.id, catalog.timestamp, catalog.getCacheLifetime()) }
        if (cached != null) adapter.setRows(cached.blocks, false) else load()
        return view
    }

    private fun load() {
        if (block == null) return
        progress?.visibility = View.VISIBLE
        error?.visibility = View.GONE
        presenter.reload()
    }

    /**
     * append is true for a following page, whose rows are added after the current ones; only a
     * first page replaces the rows and is cached.
     */
    override fun onLoaded(rows: List<Block>, append: Boolean) {
        progress?.visibility = View.GONE
        adapter.setRows(rows, append)
        if (!append && block != null) {
            catalog.dataProvider.put(block.id, BlockList.createWithBlocks(block, rows), catalog.timestamp)
        }
    }

    override fun onError(error: Throwable) {
        progress?.visibility = View.GONE
        this.error?.visibility = View.VISIBLE
    }

    private fun onEvent(event: CatalogEvent) {
        // This copy is needed because setRows below clears the adapter's own list before refilling
        // it.
        val rows = adapter.rows.toList()
        val gone = rows.filter { catalog.getEventPayload(event, it) != null }
        // Rows are compared by identity, so a block that is equal to a removed one but is a
        // different instance stays in the list.
        if (gone.isNotEmpty()) adapter.setRows(rows.filterNot { row -> gone.any { it === row } }, false)
        // The check runs over the rows as they were before removal, so a removed row that calls
        // for a refresh still reloads the page.
        if (rows.any { catalog.shouldRefresh(event, it) }) load()
    }

    override fun destroy() {
        events?.dispose()
        presenter.unbind()
    }
}
