package discoverfeed

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvitix.android.api.newsfeed.NewsfeedDiscoverGet
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.discover.repository.DiscoverId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import discovercache.DiscoverItemsCache
import io.reactivex.disposables.Disposable
import navigation.FragmentArgKeys

/**
 * One discover feed (the "discover_id" argument, else the general one): the posts of the items the opening screen cached
 * for it lead, then its pages from newsfeed.getDiscover follow as the list scrolls, from where the
 * cached items stopped. The hint bubble is asked for once the first page shows posts.
 */
class DiscoverFeedPresenterImpl(private val view: DiscoverFeedView) : DiscoverFeedPresenter {
    private val adapter by lazy { PostsAdapter(view.getFragment().arguments?.getString(FragmentArgKeys.POSTS_REF) ?: REF) }
    private var discoverId = DiscoverId.defaultId()
    private var cached: List<NewsEntry> = emptyList()
    private var cachedNextFrom: String? = null
    private var nextFrom: String? = null
    private var hasMore = true
    private var loading: Disposable? = null
    private var hintAsked = false

    override fun provideAdapter() = adapter

    override fun onViewCreated(args: android.os.Bundle?) {
        @Suppress("DEPRECATION")
        args?.getParcelable<DiscoverId>("discover_id")?.let { discoverId = it }
        DiscoverItemsCache.get(discoverId)?.let { container ->
            cached = container.toNewsEntries(container.items)
            cachedNextFrom = container.nextFrom
        }
        view.getRecyclerPaginatedView()?.apply {
            setOnRefreshListener { refresh() }
            setOnReloadRetryClickListener { load(reset = true) }
        }
        if (cached.isNotEmpty()) {
            adapter.dataSet.setItems(cached)
            view.getRecyclerPaginatedView()?.showContent()
        }
        load(reset = true)
    }

    private fun load(reset: Boolean) {
        if (loading != null && !reset) return
        loading?.dispose()
        val list = view.getRecyclerPaginatedView()
        if (reset && adapter.isEmpty) list?.showLoading()
        val startFrom = (if (reset) cachedNextFrom else nextFrom) ?: "0"
        val ref = view.getFragment().arguments?.getString(FragmentArgKeys.FULL_REF) ?: REF
        val disposable = NewsfeedDiscoverGet(startFrom, discoverId.feedId, 0, 0, ref)
            .toUiObservable().subscribe({ page ->
                loading = null
                val shown: List<NewsEntry> = if (reset) cached else adapter.dataSet.list
                val entries = page.items.filter { entry -> shown.none { it.postKey != null && it.postKey == entry.postKey } }
                if (reset) adapter.dataSet.setItems(cached + entries) else adapter.dataSet.appendItems(entries)
                nextFrom = page.info.nextFrom
                hasMore = page.info.nextFrom != null && page.items.isNotEmpty()
                if (adapter.isEmpty) list?.showEmpty() else list?.showContent()
                if (!hintAsked && !adapter.isEmpty) {
                    hintAsked = true
                    view.setHintBubble(0)
                }
            }, { error ->
                loading = null
                if (adapter.isEmpty) list?.showError(error) else list?.showLoadNextError()
            })
        loading = disposable
        view.registerDisposable(disposable)
    }

    override fun handleEntryUpdate(entry: NewsEntry) {
        val index = adapter.dataSet.list.indexOfFirst { it.postKey != null && it.postKey == entry.postKey }
        if (index >= 0) adapter.dataSet.updateItem(index, entry)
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

    companion object {
        private const val PRELOAD = 3
        private const val REF = "discover_full"
    }
}
