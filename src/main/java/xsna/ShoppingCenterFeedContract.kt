package xsna

import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.navigation.Navigator
import com.vk.newsfeed.contracts.entries.EntriesListView
import com.vk.newsfeed.impl.fragments.PostViewFragment
import uitracking.ScreenTracker

/**
 * The shopping center's feed screen as its presenter drives it: the category it shows (null for
 * all of them), the screen it was opened from, and the list whose adapter it makes; a tap on a post
 * opens the post's screen.
 */
interface ShoppingCenterFeedContract : EntriesListView, ScreenTracker {
    val config: EntriesListConfig

    fun getCategoryId(): String?

    fun getRefererName(): String?

    fun getListHolder(): EntriesListView = this

    /** The screen became the one its host shows; the list loads with its view, so nothing waits for it. */
    fun onActivated() = Unit

    /** The entries the list shows changed (a page came in). */
    fun onContentChanged()

    fun createAdapter(): BaseListAdapter<*, RecyclerView.ViewHolder> = EntriesAdapter().apply {
        setEntryListener { openPost(it, false) }
        setActionListener { openPostComments(it) }
    }

    fun openPost(entry: NewsEntry, expand: Boolean) {
        postScreen(entry).open(getFragment())
    }

    fun openPostComments(entry: NewsEntry) {
        postScreen(entry).open(getFragment())
    }

    private fun postScreen(entry: NewsEntry) = Navigator(PostViewFragment::class.java).apply { args.putParcelable(PostViewFragment.ENTRY, entry) }
}
