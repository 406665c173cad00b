/*
 * Supplies the base page presenter with this feed's parts: request builds the newsfeed.getDiscover
 * call from the paging cursor, entries picks what a page adds to the list, and nextFromOf gives
 * the cursor for the following page. feedId is read once in onViewCreated and every request uses
 * it.
 */
package discoverfeed

import android.os.Bundle
import com.syvitix.android.api.newsfeed.NewsfeedDiscoverGet
import com.vk.discover.NewsEntriesContainer
import com.vk.discover.repository.DiscoverId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.impl.presenters.PostsPagePresenter
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter

/**
 * A custom discover feed ("feed_id", else the feed of "discover_id"), loaded page by page with
 * newsfeed.getDiscover; a page's posts that the list already holds are not repeated.
 */
class CustomFeedPresenterImpl(private val view: CustomFeedView) :
    PostsPagePresenter<NewsEntriesContainer>(view), CustomFeedPresenter {
    override val adapter by lazy { PostsAdapter(ref) }
    private val ref get() = view.getFragment().arguments?.getString(NavigatorKeys.REF) ?: REF
    private var feedId: String? = null

    override fun onViewCreated(args: Bundle?) {
        @Suppress("DEPRECATION")
        feedId = args?.getString("feed_id") ?: args?.getParcelable<DiscoverId>("discover_id")?.feedId
        // feedId is set before start() is called, since request() reads it.
        start()
    }

    /**
     * On reset the stored cursor is ignored and the request starts from "0"; a null nextFrom also
     * falls back to "0".
     */
    override fun request(reset: Boolean) =
        NewsfeedDiscoverGet((if (reset) null else nextFrom) ?: "0", feedId, 0, 0, ref).toUiObservable()

    override fun entries(page: NewsEntriesContainer, reset: Boolean): List<NewsEntry> {
        if (reset) return page.items
        val shown = adapter.dataSet.list
        // Shown entries with a null postKey never match, so a page entry is dropped only for an
        // equal non-null key. With shown keys a and b, a page of a and c keeps only c.
        return page.items.filter { entry -> shown.none { it.postKey != null && it.postKey == entry.postKey } }
    }

    /**
     * An empty page yields a null cursor even when the server sent one.
     */
    override fun nextFromOf(page: NewsEntriesContainer) = page.info.nextFrom?.takeIf { page.items.isNotEmpty() }

    override fun reload() {
        // Only reload empties the list; onActiveChanged calls refresh and keeps what is shown.
        adapter.dataSet.clear()
        refresh()
    }

    override fun onActiveChanged(active: Boolean) {
        if (active) refresh()
    }

    companion object {
        private const val REF = "discover_topics"
    }
}
