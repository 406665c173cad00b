package xsna

import android.os.Bundle
import com.vk.core.util.ActivityUtils
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.api.requests.NewsfeedGet
import com.vk.newsfeed.api.requests.NewsfeedSearch
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import com.vk.newsfeed.contracts.entries.EntriesListView
import com.vk.newsfeed.impl.presenters.PostsPagePresenter
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import io.reactivex.Observable

/**
 * The discover section's news search: newsfeed.search pages the posts found for the query; a
 * blank query shows none. The header's action clears the query and the search's field, and
 * touching the list hides the keyboard.
 */
class DiscoverNewsSearchPresenter(private val view: EntriesListView) :
    PostsPagePresenter<NewsfeedGet.Result>(view), EntriesListPresenter {
    override val adapter by lazy { PostsAdapter(REF) }
    private var query = ""

    override fun onViewCreated(args: Bundle?) {
        start()
    }

    /** Searches [query] unless it is the one shown. */
    fun search(query: String) {
        if (query == this.query) return
        submitQuery(query)
    }

    /** Searches [query] again even when it is the one shown. */
    fun submitQuery(query: String) {
        this.query = query
        refresh()
    }

    fun onHeaderActionClick() {
        submitQuery("")
        EventBus.instance().post(SearchQueryEvent(""))
    }

    fun onListTouched() {
        ActivityUtils.hideKeyboard(view.getHostActivity())
    }

    override fun request(reset: Boolean): Observable<NewsfeedGet.Result> =
        if (query.isBlank()) {
            Observable.just(NewsfeedGet.Result(emptyList(), null))
        } else {
            NewsfeedSearch(query.trim(), if (reset) null else nextFrom, PAGE_SIZE).toUiObservable()
        }

    override fun entries(page: NewsfeedGet.Result, reset: Boolean): List<NewsEntry> = page.entries

    override fun nextFromOf(page: NewsfeedGet.Result) = page.nextFrom?.takeIf { page.entries.isNotEmpty() }

    private companion object {
        const val PAGE_SIZE = 20
        const val REF = "discover_search"
    }
}
