package discoverfeed

import android.os.Bundle
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.impl.presenters.PostsPagePresenter
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter

/**
 * Posts recommended in a feed ("feed_id") or after one post ("owner_id", "post_id"), loaded page
 * by page with newsfeed.getPostRecommendations. The posts the screen was opened with ("posts")
 * lead the list and are not repeated; the list scrolls to the post named by "scroll_to", or to
 * the top when asked. Opened for a post, the screen shows its "tooltip" once recommendations
 * follow the post, and a tap on it scrolls to the first of them.
 */
class PostRecommendationsPresenterImpl(private val view: PostRecommendationsView) :
    PostsPagePresenter<PostRecommendationsGet.Result>(view), PostRecommendationsPresenter {
    override val adapter by lazy { PostsAdapter(view.getFragment().arguments?.getString(NavigatorKeys.REF) ?: REF) }
    private var mode = MODE_EMPTY
    private var feedId: String? = null
    private var ownerId = 0
    private var postId = 0
    private var tooltip: String? = null
    private var scrollTo: String? = null
    private var scrollToTop = false
    private var prefilled: List<Post> = emptyList()
    private var firstPageShown = false

    override val leading get() = prefilled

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
        start()
    }

    override fun request(reset: Boolean) =
        PostRecommendationsGet(feedId, ownerId, postId, if (reset) null else nextFrom, PAGE_SIZE).toUiObservable()

    override fun entries(page: PostRecommendationsGet.Result, reset: Boolean): List<NewsEntry> {
        val shown: List<NewsEntry> = if (reset) prefilled else adapter.dataSet.list
        return page.posts.filter { post -> shown.none { it == post } }
    }

    override fun nextFromOf(page: PostRecommendationsGet.Result) = page.nextFrom?.takeIf { page.posts.isNotEmpty() }

    override fun onPageShown(entries: List<NewsEntry>, reset: Boolean) {
        if (reset && !firstPageShown) {
            firstPageShown = true
            onFirstPage(entries.isNotEmpty())
        }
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

    override fun scrollToTop() {
        view.scrollToPosition(0)
    }

    companion object {
        const val MODE_EMPTY = "empty"
        const val MODE_FOR_POST = "recommendation_for_post"
        private const val PAGE_SIZE = 20
        private const val REF = "discover_full"
    }
}
