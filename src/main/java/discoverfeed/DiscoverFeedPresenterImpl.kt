/*
 * Reads the feed's id and its cached items in onViewCreated, before start(). The cached posts
 * become the leading entries, and the first request starts at the cursor where the cached page
 * ended. Both request and entries depend on reset. A reset page is checked against the cached
 * posts and starts from cachedNextFrom. A later page is checked against the whole list and starts
 * from the base's nextFrom. hintAsked limits the hint request to one per presenter.
 */
package discoverfeed

import com.syvitix.android.api.newsfeed.NewsfeedDiscoverGet
import com.vk.discover.NewsEntriesContainer
import com.vk.discover.repository.DiscoverId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.impl.presenters.PostsPagePresenter
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import discovercache.DiscoverItemsCache
import io.reactivex.Observable
import navigation.FragmentArgKeys

/**
 * One discover feed (the "discover_id" argument, else the general one): the posts of the items the opening screen cached
 * for it lead, then its pages from newsfeed.getDiscover follow as the list scrolls, from where the
 * cached items stopped. The hint bubble is asked for once the first page shows posts.
 */
class DiscoverFeedPresenterImpl(private val view: DiscoverFeedView) :
    PostsPagePresenter<NewsEntriesContainer>(view), DiscoverFeedPresenter {
    override val adapter by lazy { PostsAdapter(view.getFragment().arguments?.getString(FragmentArgKeys.POSTS_REF) ?: REF) }
    /**
     * Stays the default id when the arguments carry no "discover_id"; the same id is the key for
     * DiscoverItemsCache.
     */
    private var discoverId = DiscoverId.defaultId()
    private var cached: List<NewsEntry> = emptyList()
    private var cachedNextFrom: String? = null
    private var hintAsked = false

    override val leading get() = cached

    override fun onViewCreated(args: android.os.Bundle?) {
        @Suppress("DEPRECATION")
        args?.getParcelable<DiscoverId>("discover_id")?.let { discoverId = it }
        // With nothing cached, cached stays empty and cachedNextFrom stays null, so the first
        // request starts from "0".
        DiscoverItemsCache.get(discoverId)?.let { container ->
            cached = container.toNewsEntries(container.items)
            cachedNextFrom = container.nextFrom
        }
        start()
    }

    override fun request(reset: Boolean): Observable<NewsEntriesContainer> {
        // If the cached items ended with next_from "30", a reset request starts at "30"; a missing
        // cursor falls back to "0".
        val startFrom = (if (reset) cachedNextFrom else nextFrom) ?: "0"
        val ref = view.getFragment().arguments?.getString(FragmentArgKeys.FULL_REF) ?: REF
        return NewsfeedDiscoverGet(startFrom, discoverId.feedId, 0, 0, ref).toUiObservable()
    }

    override fun entries(page: NewsEntriesContainer, reset: Boolean): List<NewsEntry> {
        val shown: List<NewsEntry> = if (reset) cached else adapter.dataSet.list
        // A page entry whose postKey is null is never dropped as a repeat.
        return page.items.filter { entry -> shown.none { it.postKey != null && it.postKey == entry.postKey } }
    }

    override fun nextFromOf(page: NewsEntriesContainer) = page.info.nextFrom?.takeIf { page.items.isNotEmpty() }

    override fun onPageShown(entries: List<NewsEntry>, reset: Boolean) {
        // Checks the adapter rather than this page, so a page that adds nothing still asks when
        // the list already holds posts.
        if (!hintAsked && !adapter.isEmpty) {
            hintAsked = true
            view.setHintBubble(0)
        }
    }

    override fun handleEntryUpdate(entry: NewsEntry) {
        val index = adapter.dataSet.list.indexOfFirst { it.postKey != null && it.postKey == entry.postKey }
        // An entry not in the list is ignored; only the first entry with the same postKey is
        // replaced.
        if (index >= 0) adapter.dataSet.updateItem(index, entry)
    }

    companion object {
        private const val REF = "discover_full"
    }
}
