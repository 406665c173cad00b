package discoverfeed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import io.reactivex.disposables.Disposable

/**
 * Posts recommended in a feed ("feed_id") or after one post ("owner_id", "post_id"), loaded page
 * by page with newsfeed.getPostRecommendations. The posts the screen was opened with ("posts")
 * lead the list and are not repeated; the list scrolls to the post named by "scroll_to", or to
 * the top when asked. Opened for a post, the screen shows its "tooltip" once recommendations
 * follow the post, and a tap on it scrolls to the first of them.
 */
class PostRecommendationsPresenterImpl(private val view: PostRecommendationsView) : PostRecommendationsPresenter {
    private val adapter by lazy { PostsAdapter(view.getFragment().arguments?.getString(NavigatorKeys.REF) ?: REF) }
    private var mode = MODE_EMPTY
    private var feedId: String? = null
    private var ownerId = 0
    private var postId = 0
    private var tooltip: String? = null
    private var scrollTo: String? = null
    private var scrollToTop = false
    private var prefilled: List<Post> = emptyList()
    private var nextFrom: String? = null
    private var hasMore = true
    private var loading: Disposable? = null
    private var firstPageShown = false

    override fun provideAdapter() = adapter

    override fun onViewCreated(args: Bundle?) {
        args?.getString(NavigatorKeys.TITLE)?.let { view.setTitle(it) }
        mode = args?.getString("mode") ?: MODE_EMPTY
        feedId = args?.getString("feed_id")
        ownerId = args?.getInt(NavigatorKeys.OWNER_ID) ?: 0
        postId = args?.getInt(NavigatorKeys.POST_ID) ?: 0
        tooltip = args?.getString("tooltip")
        scrollTo = args?.getString("scroll_to")
        scrollToTop = args?.getBoolean(NavigatorKeys.SCROLL_TO_TOP) ?: false
        @Suppress("DEPRECATION")
        prefilled = args?.getParcelableArrayList<Post>("posts").orEmpty()
        view.getRecyclerPaginatedView()?.apply {
            setOnRefreshListener { refresh() }
            setOnReloadRetryClickListener { load(reset = true) }
        }
        if (prefilled.isNotEmpty()) {
            adapter.dataSet.setItems(prefilled)
            view.getRecyclerPaginatedView()?.showContent()
        }
        load(reset = true)
    }

    private fun load(reset: Boolean) {
        if (loading != null && !reset) return
        loading?.dispose()
        val list = view.getRecyclerPaginatedView()
        if (reset && adapter.isEmpty) list?.showLoading()
        val request = PostRecommendationsGet(feedId, ownerId, postId, if (reset) null else nextFrom, PAGE_SIZE)
        val disposable = request.toUiObservable().subscribe({ result ->
            loading = null
            val shown: List<NewsEntry> = if (reset) prefilled else adapter.dataSet.list
            val posts = result.posts.filter { post -> shown.none { it == post } }
            if (reset) adapter.dataSet.setItems(prefilled + posts) else adapter.dataSet.appendItems(posts)
            nextFrom = result.nextFrom
            hasMore = result.nextFrom != null && result.posts.isNotEmpty()
            if (adapter.isEmpty) list?.showEmpty() else list?.showContent()
            if (reset && !firstPageShown) {
                firstPageShown = true
                onFirstPage(posts.isNotEmpty())
            }
        }, { error ->
            loading = null
            if (adapter.isEmpty) list?.showError(error) else list?.showLoadNextError()
        })
        loading = disposable
        view.registerDisposable(disposable)
    }

    private fun onFirstPage(hasRecommendations: Boolean) {
        val target = scrollTo?.let { key -> adapter.dataSet.list.indexOfFirst { it.postKey == key } } ?: -1
        if (target >= 0) {
            view.scrollToPosition(target)
        } else if (scrollToTop) {
            view.scrollToPosition(0)
        }
        val text = tooltip
        if (mode == MODE_FOR_POST && hasRecommendations && !text.isNullOrEmpty()) {
            view.showTooltip(text)
        }
    }

    override fun onTooltipClick() {
        // The first recommendation stands right after the posts the screen was opened with.
        view.smoothScrollToPosition(prefilled.size)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        val lm = view.getRecyclerView()?.layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && hasMore && lm.findLastVisibleItemPosition() >= adapter.itemCount - PRELOAD) {
            load(reset = false)
        }
    }

    override fun scrollToTop() {
        view.scrollToPosition(0)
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
        const val MODE_EMPTY = "empty"
        const val MODE_FOR_POST = "recommendation_for_post"
        private const val PAGE_SIZE = 20
        private const val PRELOAD = 3
        private const val REF = "discover_full"
    }
}
