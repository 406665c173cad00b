package app

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.api.base.ApiErrors
import com.vk.dto.common.Good
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.fave.entities.FavePage
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.FaveType
import com.vk.fave.requests.FaveGet
import com.vk.fave.requests.FaveGetPages
import com.vk.fave.requests.FaveRemove
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import com.vk.newsfeed.impl.fragments.EntriesAdapter
import io.reactivex.disposables.Disposable

/**
 * Loads the bookmarks screen: the saved pages row once (only on the screen of all bookmarks, with
 * no tag), then fave.get a page at a time, of the screen's tag and type when it has them; the next
 * page when the list nears its end, anew on a pull. With neither bookmarks nor pages the list
 * shows its empty state. Takes a bookmark back from its menu.
 */
class FaveAllPresenter(private val view: FaveAllView) : EntriesListPresenter {
    private val adapter = EntriesAdapter()
    private var loading: Disposable? = null
    private var nextFrom: String? = null
    private var ref = "fave"

    val pages = ArrayList<FavePage>()
    var tag: FaveTag? = null
        private set
    var type: FaveType? = null
        private set
    var lastData: FaveAllData? = null
        private set

    val isContentEmpty: Boolean
        get() = adapter.isEmpty

    override fun provideAdapter(): EntriesAdapter = adapter

    override fun onViewCreated(args: Bundle?) {
        tag = args?.getParcelable("fave_tag")
        type = args?.getSerializable("fave_type") as? FaveType
        args?.getString("source")?.let { ref = it }
        view.getRecyclerPaginatedView()?.apply {
            setOnRefreshListener { refresh() }
            setOnReloadRetryClickListener { load(reset = true) }
        }
        if (tag == null && type == null) loadPages()
        load(reset = true)
    }

    private fun loadPages() {
        view.registerDisposable(FaveGetPages(PAGES).toUiObservable().subscribe({ loaded ->
            pages.toList().forEach { view.onPageRemoved(it) }
            pages.clear()
            pages.addAll(loaded)
            loaded.asReversed().forEach { view.onPageAdded(it) }
            view.onHeaderChanged()
            if (loaded.isNotEmpty() && lastData != null) view.getRecyclerPaginatedView()?.showContent()
        }, {
            // the bookmarks themselves still show without the pages row
        }))
    }

    private fun load(reset: Boolean) {
        if (loading != null && !reset) return
        val offset = if (reset) 0 else nextFrom?.toIntOrNull() ?: return
        loading?.dispose()
        val list = view.getRecyclerPaginatedView()
        if (reset && adapter.isEmpty) list?.showLoading()
        val disposable = FaveGet(offset, PAGE, tag?.id, type?.key, ref).toUiObservable().subscribe({ data ->
            loading = null
            lastData = data
            view.onDataLoaded(data, reset)
            if (adapter.isEmpty && pages.isEmpty()) list?.showEmpty() else list?.showContent()
        }, { error ->
            loading = null
            if (adapter.isEmpty) list?.showError(error) else list?.showLoadNextError()
        })
        loading = disposable
        view.registerDisposable(disposable)
    }

    fun setNextFrom(next: String?) {
        nextFrom = next
    }

    fun clear() {
        adapter.dataSet.clear()
    }

    /** Adds [entries] after [after], or at the list's end when it is null or gone. */
    fun addEntries(entries: List<NewsEntry>, after: NewsEntry?) {
        val index = after?.let { adapter.dataSet.list.indexOf(it) } ?: -1
        if (index < 0) {
            adapter.dataSet.appendItems(entries)
        } else {
            adapter.dataSet.setItems(adapter.dataSet.list.toMutableList().apply { addAll(index + 1, entries) })
        }
    }

    /** Takes [entry] back from bookmarks; the list drops it once the API has. */
    fun removeFave(entry: FaveEntry, ref: String) {
        val content = entry.faveItem.content
        val request = FaveRemove.of(content, ref) ?: return
        view.registerDisposable(request.toUiObservable().subscribe({ removed ->
            if (removed) {
                val index = adapter.dataSet.list.indexOf(entry)
                if (index >= 0) adapter.dataSet.removeAt(index)
                if (content is Good) view.onGoodRemoved(content)
            }
        }, { error -> ApiErrors.show(view.getRecyclerPaginatedView()?.context, error) }))
    }

    override fun onScrolled(dx: Int, dy: Int) {
        val lm = view.getRecyclerPaginatedView()?.recyclerView?.layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && nextFrom != null && lm.findLastVisibleItemPosition() >= lm.itemCount - PRELOAD) {
            load(reset = false)
        }
    }

    override fun scrollToTop() {
        view.getRecyclerPaginatedView()?.recyclerView?.scrollToPosition(0)
    }

    override fun refresh() {
        if (tag == null && type == null) loadPages()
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
        const val PAGE = 20
        const val PAGES = 50
        const val PRELOAD = 3
    }
}
