package xsna

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.attachpicker.events.EventBus
import com.vk.dto.common.GroupsSuggestions
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.api.requests.NewsfeedGet
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import com.vk.newsfeed.contracts.entries.EntriesListView
import com.vk.newsfeed.impl.controllers.NewsfeedController
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import io.reactivex.disposables.Disposable

/**
 * A section of the feed: loads its pages with newsfeed.get (the next one when the list nears its
 * end) and shows their posts and strips of suggested communities; a refresh starts over from the
 * first page. A strip whose last suggestion is removed leaves the list.
 */
class NewsfeedSectionPresenter(private val view: EntriesListView) : EntriesListPresenter {
    private val adapter = PostsAdapter(REF)
    private var mainFeed = true
    private var nextFrom: String? = null
    private var loading: Disposable? = null
    private var hasMore = true
    private val entryEvents = EventBus.Listener { event, obj ->
        if (event == NewsfeedController.EVENT_ENTRY_EMPTIED && obj is NewsEntry) adapter.removeEntry(obj)
    }

    var feedType: Int = 0
        private set

    /** The main feed is the one of the feed tab; a section is opened over it. */
    fun setMainFeed(mainFeed: Boolean) {
        this.mainFeed = mainFeed
    }

    fun isMainFeed(): Boolean = mainFeed

    override fun provideAdapter() = adapter

    override fun onViewCreated(args: Bundle?) {
        feedType = args?.getInt(ArgKeys.FEED_TYPE) ?: 0
        args?.getString(ArgKeys.TITLE)?.let { view.setTitle(it) }
        view.getRecyclerPaginatedView()?.apply {
            setOnRefreshListener { refresh() }
            setOnReloadRetryClickListener { load(reset = true) }
        }
        NewsfeedController.getEventBus().addListener(entryEvents)
        load(reset = true)
    }

    private fun load(reset: Boolean) {
        if (loading != null && !reset) return
        loading?.dispose()
        val list = view.getRecyclerPaginatedView()
        if (reset && adapter.isEmpty) list?.showLoading()
        val request = NewsfeedGet(if (reset) null else nextFrom, PAGE_SIZE)
        val disposable = request.toUiObservable().subscribe({ result ->
            loading = null
            val posts = result.entries.filter { it is Post || it is GroupsSuggestions }
            if (reset) adapter.dataSet.setItems(posts) else adapter.dataSet.appendItems(posts)
            nextFrom = result.nextFrom
            hasMore = result.nextFrom != null && result.entries.isNotEmpty()
            if (adapter.isEmpty) list?.showEmpty() else list?.showContent()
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
        NewsfeedController.getEventBus().removeListener(entryEvents)
        loading?.dispose()
        loading = null
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val PRELOAD = 3
        private const val REF = "feed"
    }
}
