package com.vk.lists

import io.reactivex.Observable

/**
 * Pages a list by offset through its [DataProvider]: the first page on start and reload, the next
 * one when the list nears its end, until the total count is reached or paging is switched off.
 * It drives a [PaginationHelper] bound to the list's view.
 */
class Paginator private constructor(builder: Builder, view: PaginationHelper.PagedView) {

    /** The source of the pages; onPageRequested subscribes to the page and stores the items. */
    interface DataProvider<T> {
        fun loadFirstPage(pager: Paginator?, isReload: Boolean): Observable<T>

        fun loadPage(offset: Int, pager: Paginator?): Observable<T>

        fun onPageRequested(source: Observable<T>?, isReload: Boolean, pager: Paginator?)
    }

    class Builder(internal val provider: DataProvider<*>) {
        internal var pageSize = PaginationHelper.DEFAULT_PAGE_SIZE
        internal var nextPageThreshold = PaginationHelper.DEFAULT_PRELOAD_COUNT
        internal var reloadOnStart = true
        internal var initialOffset = 0

        fun setPageSize(pageSize: Int) = apply { this.pageSize = pageSize }

        /** How close to the list's end (in items) the next page is asked for. */
        fun setNextPageThreshold(threshold: Int) = apply { nextPageThreshold = threshold }

        fun setReloadOnStart(reload: Boolean) = apply { reloadOnStart = reload }

        fun setInitialOffset(offset: Int) = apply { initialOffset = offset }
    }

    private val helper: PaginationHelper

    /** The offset the provider set for the next page (it counts what the list shows), if any. */
    private var nextOffset: Int? = null

    init {
        @Suppress("UNCHECKED_CAST")
        val provider = builder.provider as DataProvider<Any>
        val pager = this
        helper = PaginationHelper.createWithOffset(object : PaginationHelper.PagedDataProviderWithOffset<Any> {
            override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<Any> {
                nextOffset = null
                return provider.loadFirstPage(pager, true)
            }

            override fun loadNext(offset: Int, helper: PaginationHelper): Observable<Any> =
                provider.loadPage(nextOffset ?: offset, pager)

            override fun onNewData(observable: Observable<Any>, isReload: Boolean, helper: PaginationHelper) =
                provider.onPageRequested(observable, isReload, pager)
        })
            .setPageSize(builder.pageSize)
            .setPreloadCount(builder.nextPageThreshold)
            // the first page is asked for once the helper is held, since the provider gets this
            .setReloadOnBind(false)
            .setStartOffset(builder.initialOffset)
            .build(view)
        if (builder.reloadOnStart) {
            helper.reload()
        }
    }

    fun getPageSize(): Int = helper.pageSize

    fun getOffset(): Int = nextOffset ?: helper.offset

    /**
     * The next page starts at [offset] (e.g. the count of items the list holds, which deletions
     * lower), instead of one page size after the last.
     */
    fun setOffset(offset: Int) {
        nextOffset = offset
    }

    /** The count the server has; paging stops once the offset reaches it. */
    fun setTotalCount(total: Int) = helper.setTotalCount(total)

    /** Off: no more pages are asked for. */
    fun setHasMore(hasMore: Boolean) = helper.setLoadingEnabled(hasMore)

    /** Off: scrolling to the end asks for no more pages. */
    fun setEnabled(enabled: Boolean) = helper.setLoadingEnabled(enabled)

    /** Loads the first page again (the list shows its loading state either way). */
    @Suppress("UNUSED_PARAMETER")
    @JvmOverloads
    fun reload(isPullToRefresh: Boolean = false) = helper.reload()

    fun release() = helper.release()

    companion object {
        @JvmStatic
        fun createBuilder(provider: DataProvider<*>): Builder = Builder(provider)

        /** Makes the paginator and binds it to the list's view. */
        @JvmStatic
        fun attach(builder: Builder, view: PaginationHelper.PagedView): Paginator = Paginator(builder, view)
    }
}
