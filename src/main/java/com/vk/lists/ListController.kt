/*
 * Pages a list through a Provider: each load asks for pageSize rows from nextOffset, and the
 * provider's callback records whether the source is exhausted and moves nextOffset on by one page.
 * A scroll listener on the bound RecyclerView calls loadNext near the end of the data set, where
 * isLoading and isEnd keep it from asking twice or past the end. Bumping generation on reload
 * makes callbacks of loads begun earlier be ignored.
 */
package com.vk.lists

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.attachpicker.widget.GalleryRecyclerView
import datasets.DataSet

/**
 * Loads a list page by page from its provider: a reload starts at offset 0, and the next page is
 * asked when the bound list is scrolled near the end of its data set.
 */
class ListController private constructor(
    private val provider: Provider,
    private val dataSet: DataSet<*>?,
    private val pageSize: Int
) {
    interface Provider {
        /** Loads [count] rows from [offset] and calls [done] with whether the source has no more. */
        fun loadPage(offset: Int, count: Int, done: (isEnd: Boolean) -> Unit)
    }

    class Builder(private val provider: Provider) {
        private var dataSet: DataSet<*>? = null
        /**
         * Defaults to 30 rows; the page size also sets how early the next page is asked, half a
         * page before the end.
         */
        private var pageSize = 30

        fun setDataSet(dataSet: DataSet<*>) = apply { this.dataSet = dataSet }

        fun setPageSize(pageSize: Int) = apply { this.pageSize = pageSize }

        fun build() = ListController(provider, dataSet, pageSize)
    }

    companion object {
        @JvmStatic
        fun builder(provider: Provider) = Builder(provider)
    }

    private var nextOffset = 0
    private var isEnd = false
    private var isLoading = false
    /**
     * Counts reloads; a load's callback changes state only if no reload came after that load
     * began.
     */
    private var generation = 0
    private var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Without a LinearLayoutManager (GridLayoutManager extends it) or a data set,
            // scrolling never asks for a page.
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val size = dataSet?.size() ?: return
            // With 100 rows and pageSize 30, loading starts once position 85 (100 - 30 / 2) is
            // visible; the integer division rounds an odd page down, so 31 also gives 15.
            if (layoutManager.findLastVisibleItemPosition() >= size - pageSize / 2) {
                loadNext()
            }
        }
    }

    fun bind(view: GalleryRecyclerView, reloadOnBind: Boolean, clearOnReload: Boolean, delayMs: Long) {
        // Unbinding first keeps the listener from being added twice or left on a previous list.
        unbind()
        val list = view.getRecyclerView()
        list.addOnScrollListener(scrollListener)
        recyclerView = list
        if (reloadOnBind) {
            // A positive delay posts the reload to the list's message queue; zero or less reloads
            // at once.
            if (delayMs > 0) list.postDelayed({ reload() }, delayMs) else reload()
        }
    }

    fun unbind() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
    }

    fun reload() {
        generation++
        nextOffset = 0
        isEnd = false
        // Cleared so that the new load is not blocked by one still in flight, whose callback the
        // generation check then ignores.
        isLoading = false
        load()
    }

    fun refresh() = reload()

    fun loadNext() {
        if (!isLoading && !isEnd) {
            load()
        }
    }

    private fun load() {
        val current = generation
        val offset = nextOffset
        isLoading = true
        provider.loadPage(offset, pageSize) { end ->
            if (current == generation) {
                isLoading = false
                isEnd = end
                // The offset moves by pageSize whatever number of rows the provider returned, so a
                // load from 30 leaves nextOffset at 60.
                nextOffset = offset + pageSize
            }
        }
    }
}
