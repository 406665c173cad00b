package app

import com.vk.dto.common.Good
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.fave.entities.FavePage
import com.vk.fave.requests.FaveGetPages

/**
 * Loads the bookmarks screen: the saved pages row once (only on the screen of all bookmarks, with
 * no tag), then the bookmarks a page at a time. With neither bookmarks nor pages the list shows its
 * empty state.
 */
class FaveAllPresenter(private val view: FaveAllView) : FaveListPresenter(view) {
    val pages = ArrayList<FavePage>()
    var lastData: FaveAllData? = null
        private set

    val isContentEmpty: Boolean
        get() = adapter.isEmpty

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

    override fun onLoaded(data: FaveAllData, reset: Boolean) {
        lastData = data
        view.onDataLoaded(data, reset)
        val list = view.getRecyclerPaginatedView()
        if (adapter.isEmpty && pages.isEmpty()) list?.showEmpty() else list?.showContent()
    }

    fun setNextFrom(next: String?) {
        nextOffset = next
    }

    fun clear() {
        adapter.dataSet.clear()
    }

    override fun onRemoved(entry: FaveEntry) {
        val content = entry.faveItem.content
        if (content is Good) view.onGoodRemoved(content)
    }

    override fun refresh() {
        if (tag == null && type == null) loadPages()
        super.refresh()
    }

    private companion object {
        const val PAGES = 50
    }
}
