package xsna

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.discover.NewsEntriesContainer
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.lists.ListDataAdapter
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import io.reactivex.disposables.Disposable
import java.util.UUID

/**
 * The shopping center's feed: the first page of the screen's category (or of the one a filter set)
 * on start, on a pull and on retry, the next one as the list nears its end, one load at a time,
 * all of one snapshot of the feed. The list shows loading, its posts, empty or the error, and the
 * screen hears of each page that comes in.
 */
class ShoppingCenterFeedPresenter(private val view: ShoppingCenterFeedContract) : EntriesListPresenter {
    private val snapshotToken = UUID.randomUUID().toString()
    private var adapter: ListDataAdapter<NewsEntry, *>? = null
    private var categoryFilter: String? = null
    private var filtered = false
    private var nextFrom: String? = null
    private var hasMore = true
    private var loading: Disposable? = null

    fun getSnapshotToken(): String = snapshotToken

    fun getTrackingRef(): String = category()?.let { "$REF:$it" } ?: REF

    /** Shows the feed of [categoryId] (all categories when null) instead of the screen's own. */
    fun setCategoryFilter(categoryId: String?) {
        categoryFilter = categoryId
        filtered = true
        if (adapter != null) load(reset = true)
    }

    private fun category(): String? = if (filtered) categoryFilter else view.getCategoryId()

    @Suppress("UNCHECKED_CAST")
    override fun provideAdapter(): ListDataAdapter<NewsEntry, *> = adapter ?: (view.createAdapter() as ListDataAdapter<NewsEntry, *>).also {
        (it as? EntriesAdapter)?.compact = view.config.compactMode
        adapter = it
    }

    override fun onViewCreated(args: Bundle?) {
        view.getRecyclerPaginatedView()?.apply {
            setOnRefreshListener { refresh() }
            setOnReloadRetryClickListener { load(reset = true) }
        }
        load(reset = true)
    }

    private fun load(reset: Boolean) {
        if (loading != null && !reset) return
        loading?.dispose()
        val list = view.getRecyclerPaginatedView()
        val items = provideAdapter()
        if (reset) list?.showLoading()
        val disposable = ShoppingFeedGet(category(), if (reset) null else nextFrom, snapshotToken, PAGE).toUiObservable()
            .subscribe({ page: NewsEntriesContainer ->
                loading = null
                if (reset) items.setItems(page.items) else items.dataSet.appendItems(page.items)
                nextFrom = page.info.nextFrom?.takeIf { page.items.isNotEmpty() }
                hasMore = nextFrom != null
                if (items.isEmpty) list?.showEmpty() else list?.showContent()
                view.onContentChanged()
            }, { error ->
                loading = null
                if (items.isEmpty) list?.showError(error) else list?.showLoadNextError()
            })
        loading = disposable
        view.registerDisposable(disposable)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        val lm = view.getRecyclerView()?.layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && hasMore && lm.findLastVisibleItemPosition() >= provideAdapter().itemCount - PRELOAD) load(reset = false)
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
        const val REF = "shopping_center"
        const val PAGE = 20
        const val PRELOAD = 3
    }
}
