package xsna

import app.FaveAllData
import app.FaveListPresenter
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.FaveType
import com.vk.fave.fragments.contracts.FavePresenterContract

/** Loads a bookmarks list of one kind or tag, and keeps its count in step with removals. */
class FavePresenter(private val view: FaveView<FaveItemsResult>) : FaveListPresenter(view), FavePresenterContract {
    private var result: FaveItemsResult? = null

    fun currentType(): FaveType? = type

    fun currentTag(): FaveTag? = tag

    fun currentResult(): FaveItemsResult? = result

    override fun onLoaded(data: FaveAllData, reset: Boolean) {
        nextOffset = data.nextFrom
        val items = FaveItemsResult(data.itemsChunk.items.filterNotNull(), data.itemsChunk.count, data.nextFrom)
        result = items
        view.onItemsReceived(items, reset)
        val list = view.getRecyclerPaginatedView()
        if (adapter.isEmpty) list?.showEmpty() else list?.showContent()
        view.updateFooter()
        view.updateEmptyView()
    }

    /** The list starts anew: its entries go and the next page is the first. */
    fun resetPaging() {
        adapter.dataSet.clear()
    }

    /** The next page is read from [offset]. */
    fun setOffset(offset: Int) {
        nextOffset = offset.toString()
    }

    override fun onRemoved(entry: FaveEntry) {
        result = result?.let { FaveItemsResult(it.items, it.total - 1, it.nextFrom) }
        if (adapter.isEmpty) view.getRecyclerPaginatedView()?.showEmpty()
        view.updateFooter()
        view.updateEmptyView()
    }
}
