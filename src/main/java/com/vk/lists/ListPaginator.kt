package com.vk.lists

import io.reactivex.Observable

/**
 * Pages a list by a cursor: reload asks the provider for the first page, scrolling near the end
 * asks for the next one from the offset reached; the provider subscribes to each page and hands
 * the next cursor back with [setNextFrom]. An empty or null cursor after a page ends the paging.
 */
class ListPaginator private constructor(private val builder: Builder) {

    interface PagedDataProvider<T> {
        fun reload(helper: ListPaginator, pullToRefresh: Boolean): Observable<T>
        fun loadPage(paginatedOffset: Int, following: ListPaginator): Observable<T>
        fun onNewData(obsListWall: Observable<T>, isReload: Boolean, helper: ListPaginator)
    }

    /** A provider paged by offset, which tells the paginator the total and whether more pages are left. */
    interface DataProvider<T> {
        fun loadNext(offset: Int, helper: ListPaginator?): Observable<T>
        fun reload(helper: ListPaginator, isListReset: Boolean): Observable<T>
        fun onNewData(observable: Observable<T>?, reset: Boolean, helper: ListPaginator)
    }

    private class OffsetDataProvider<T>(private val provider: DataProvider<T>) : PagedDataProvider<T> {
        override fun reload(helper: ListPaginator, pullToRefresh: Boolean) = provider.reload(helper, pullToRefresh)
        override fun loadPage(paginatedOffset: Int, following: ListPaginator) = provider.loadNext(paginatedOffset, following)
        override fun onNewData(obsListWall: Observable<T>, isReload: Boolean, helper: ListPaginator) =
            provider.onNewData(obsListWall, isReload, helper)
    }

    /** A provider whose pages are of any type (a list, a list with its count ...). */
    interface PagerDataProvider : PagedDataProvider<Any>

    class Builder internal constructor(internal val provider: PagedDataProvider<*>) {
        internal var pageSize = DEFAULT_PAGE_SIZE
        internal var reloadOnBind = true
        internal var preloadEnabled = true
        internal var emptyText: (() -> CharSequence)? = null

        fun setPageSize(pageSize: Int) = apply { this.pageSize = pageSize }
        fun pageSize(pageSize: Int) = setPageSize(pageSize)
        fun setReloadOnBind(reloadOnBind: Boolean) = apply { this.reloadOnBind = reloadOnBind }
        fun setPreloadEnabled(preloadEnabled: Boolean) = apply { this.preloadEnabled = preloadEnabled }
        fun setEmptyText(provider: xsna.EmptyTextProvider) = apply { emptyText = provider::getText }
        fun setEmptyMessageProvider(provider: pagination.EmptyMessageProvider) = apply { emptyText = provider::getMessage }
        /** [setAdapter] under the name some screens give it. */
        fun setDataSet(adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>?) = apply { this.adapter = adapter }
        /** The adapter the pages go into; the provider fills it. */
        fun setAdapter(adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>) = apply { this.adapter = adapter }
        internal var adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>? = null
        internal var nextFrom: String? = null
        internal var loadMoreHandler: (() -> Boolean)? = null

        /** The cursor the paginator starts from (a list kept from before). */
        fun setNextFrom(nextFrom: String?) = apply { this.nextFrom = nextFrom }

        /** Asked first when the list scrolls near its end; true means it loads the next page itself. */
        fun setLoadMoreHandler(handler: () -> Boolean) = apply { loadMoreHandler = handler }

        fun build(view: RecyclerPaginatedView): ListPaginator = ListPaginator(this).also { it.bind(view) }
    }

    val pageSize: Int get() = builder.pageSize

    private var view: RecyclerPaginatedView? = null
    private var nextFrom: String? = null
    private var offset = 0
    private var loading = false
    private var completed = false
    private var loaded = 0

    fun isLoading(): Boolean = loading

    /** The offset the next page is asked from. */
    fun getOffset(): Int = offset

    /** Moves the next page's offset, when the list above it has grown or shrunk. */
    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun getNextFrom(): String? = nextFrom

    fun nextFrom(): String? = nextFrom

    /** The count of items the pages so far brought. */
    fun loadedCount(): Int = loaded

    /** No more pages are asked for once the loaded items reach [count]. */
    fun updateTotalCount(count: Int) {
        if (loaded >= count) completed = true
    }

    fun updateHasMore(hasMore: Boolean) {
        completed = !hasMore
    }

    fun setNextFrom(nextFrom: String?) {
        this.nextFrom = nextFrom
        completed = nextFrom.isNullOrEmpty() || nextFrom == "0"
        nextFrom?.toIntOrNull()?.let { offset = it }
    }

    init {
        builder.nextFrom?.let { setNextFrom(it) }
    }

    private fun bind(view: RecyclerPaginatedView) {
        this.view = view
        view.setOnReloadRetryClickListener { reload() }
        view.setOnLoadNextRetryClickListener { loadNext() }
        view.attachScrollListener { lastVisible, itemCount ->
            val preload = if (builder.preloadEnabled) PaginationHelper.DEFAULT_PRELOAD_COUNT else 1
            if (!loading && !completed && itemCount > 0 && lastVisible >= itemCount - preload) {
                if (builder.loadMoreHandler?.invoke() != true) loadNext()
            }
        }
        if (builder.reloadOnBind) reload()
    }

    /**
     * Binds the paginator to [view], unless it is bound to it already; [reload] asks for the first
     * page at once, [pullToRefresh] and [delayMs] are kept for the callers' signature.
     */
    fun attachTo(view: RecyclerPaginatedView?, pullToRefresh: Boolean, reload: Boolean, delayMs: Long) {
        if (view == null) return
        if (this.view !== view) bind(view)
        if (reload) reload()
    }

    /** Unbinds the paginator from its list when the screen goes: no page is asked for or shown after it. */
    fun release() {
        view = null
        completed = true
    }

    /** Asks for the first page again. */
    fun reload() = reload(false)

    /** Asks for the first page again, as the list's pull to refresh when [pullToRefresh]. */
    fun reload(pullToRefresh: Boolean) {
        nextFrom = null
        offset = 0
        completed = false
        @Suppress("UNCHECKED_CAST")
        val provider = builder.provider as PagedDataProvider<Any>
        view?.resetState()
        view?.showLoading()
        provider.onNewData(track(provider.reload(this, pullToRefresh), true), true, this)
    }

    /** Asks for the page after the last one. */
    fun loadNext() {
        if (loading || completed) return
        @Suppress("UNCHECKED_CAST")
        val provider = builder.provider as PagedDataProvider<Any>
        view?.showLoadNextProgress()
        provider.onNewData(track(provider.loadPage(offset, this), false), false, this)
    }

    private fun <T> track(page: Observable<T>, isReload: Boolean): Observable<T> = page
        .doOnSubscribe { loading = true }
        .doOnNext { data ->
            loading = false
            val size = (data as? Collection<*>)?.size ?: 0
            loaded = if (isReload) size else loaded + size
            if (builder.provider is OffsetDataProvider<*>) {
                offset = loaded
                nextFrom = loaded.toString()
                if (size == 0 && !isReload) completed = true
            }
            if (nextFrom.isNullOrEmpty() && !isReload) completed = true
            if (size == 0 && isReload) {
                view?.showEmpty()
                builder.emptyText?.let { text -> (view?.emptyView as? DefaultEmptyView)?.setText(text()) }
            } else {
                view?.showContent()
            }
        }
        .doOnError { e ->
            loading = false
            if (isReload) view?.showError(e) else view?.showLoadNextError()
        }
        .doOnDispose { loading = false }

    companion object {
        const val DEFAULT_PAGE_SIZE = 30

        @JvmStatic
        fun createBuilder(provider: PagedDataProvider<*>): Builder = Builder(provider)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun createBuilder(provider: DataProvider<*>): Builder = Builder(OffsetDataProvider(provider as DataProvider<Any>))

        /** A builder for [provider], which a screen makes before its list. */
        @JvmStatic
        fun builder(provider: PagedDataProvider<*>?): Builder =
            Builder(requireNotNull(provider) { "The list has no provider of its pages" })
    }
}
