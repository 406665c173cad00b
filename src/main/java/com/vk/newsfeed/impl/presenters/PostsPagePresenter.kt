package com.vk.newsfeed.impl.presenters

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import com.vk.newsfeed.contracts.entries.EntriesListView
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The paging the feed screens share: the first page on start, on a pull and on retry (the
 * [leading] entries first, the page's after them), the next one when the list nears its end, one
 * load at a time; the list shows loading, its content, empty or the error.
 */
abstract class PostsPagePresenter<P : Any>(private val view: EntriesListView) : EntriesListPresenter {
    protected abstract val adapter: PostsAdapter
    protected var nextFrom: String? = null
    private var hasMore = true
    private var loading: Disposable? = null

    /** The entries the list holds before its first page, shown at once and kept at its top. */
    protected open val leading: List<NewsEntry> get() = emptyList()

    /** The page after [nextFrom], or the first one when [reset]. */
    protected abstract fun request(reset: Boolean): Observable<P>

    /** The entries of [page] to show: after [leading] when [reset], else after the list's. */
    protected abstract fun entries(page: P, reset: Boolean): List<NewsEntry>

    /** Where the page after [page] starts; null when [page] is the last one or holds nothing. */
    protected abstract fun nextFromOf(page: P): String?

    /** Called once the list shows a page whose new entries are [entries]. */
    protected open fun onPageShown(entries: List<NewsEntry>, reset: Boolean) {}

    override fun provideAdapter(): PostsAdapter = adapter

    /** Binds the list's pull and retry to a reload, shows [leading] and loads the first page. */
    protected fun start() {
        view.getRecyclerPaginatedView()?.apply {
            setOnRefreshListener { refresh() }
            setOnReloadRetryClickListener { load(reset = true) }
        }
        if (leading.isNotEmpty()) {
            adapter.dataSet.setItems(leading)
            view.getRecyclerPaginatedView()?.showContent()
        }
        load(reset = true)
    }

    private fun load(reset: Boolean) {
        if (loading != null && !reset) return
        loading?.dispose()
        val list = view.getRecyclerPaginatedView()
        if (reset && adapter.isEmpty) list?.showLoading()
        val disposable = request(reset).subscribe({ page ->
            loading = null
            val entries = entries(page, reset)
            if (reset) adapter.dataSet.setItems(leading + entries) else adapter.dataSet.appendItems(entries)
            nextFrom = nextFromOf(page)
            hasMore = nextFrom != null
            if (adapter.isEmpty) list?.showEmpty() else list?.showContent()
            onPageShown(entries, reset)
        }, { error ->
            loading = null
            if (adapter.isEmpty) list?.showError(error) else list?.showLoadNextError()
        })
        loading = disposable
        view.registerDisposable(disposable)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        val lm = view.getRecyclerView()?.layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && hasMore && lm.findLastVisibleItemPosition() >= adapter.itemCount - PRELOAD) {
            load(reset = false)
        }
    }

    override fun scrollToTop() {
        view.getRecyclerView()?.scrollToPosition(0)
    }

    override fun refresh() {
        load(reset = true)
    }

    override fun onNavigationClick(fragment: Fragment) {
        FragmentToolbarHelper.onNavigationClick(fragment)
    }

    override fun onDestroy() {
        loading?.dispose()
        loading = null
    }

    private companion object {
        const val PRELOAD = 3
    }
}
