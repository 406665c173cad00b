package xsna

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.api.base.ApiErrors
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.FaveType
import com.vk.fave.fragments.contracts.FavePresenterContract
import com.vk.fave.requests.FaveGet
import com.vk.fave.requests.FaveRemove
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import com.vk.newsfeed.impl.fragments.EntriesAdapter
import io.reactivex.disposables.Disposable

/**
 * Loads a bookmarks list of one kind or tag: fave.get a page at a time, the next page when the
 * list nears its end, anew on a pull. Takes a bookmark back from its menu.
 */
class FavePresenter(private val view: FaveView<FaveItemsResult>) : EntriesListPresenter, FavePresenterContract {
    private val adapter = EntriesAdapter()
    private var loading: Disposable? = null
    private var nextFrom: String? = null
    private var ref = "fave"
    private var type: FaveType? = null
    private var tag: FaveTag? = null
    private var result: FaveItemsResult? = null

    fun currentType(): FaveType? = type

    fun currentTag(): FaveTag? = tag

    fun currentResult(): FaveItemsResult? = result

    override fun provideAdapter(): EntriesAdapter = adapter

    override fun onViewCreated(args: Bundle?) {
        tag = args?.getParcelable("fave_tag")
        type = args?.getSerializable("fave_type") as? FaveType
        args?.getString("source")?.let { ref = it }
        view.getRecyclerPaginatedView()?.apply {
            setOnRefreshListener { refresh() }
            setOnReloadRetryClickListener { load(reset = true) }
        }
        load(reset = true)
    }

    private fun load(reset: Boolean) {
        if (loading != null && !reset) return
        val offset = if (reset) 0 else nextFrom?.toIntOrNull() ?: return
        loading?.dispose()
        val list = view.getRecyclerPaginatedView()
        if (reset && adapter.isEmpty) list?.showLoading()
        val disposable = FaveGet(offset, PAGE, tag?.id, type?.key, ref).toUiObservable().subscribe({ data ->
            loading = null
            nextFrom = data.nextFrom
            val items = FaveItemsResult(data.itemsChunk.items.filterNotNull(), data.itemsChunk.count, data.nextFrom)
            result = items
            view.onItemsReceived(items, reset)
            if (adapter.isEmpty) list?.showEmpty() else list?.showContent()
            view.updateFooter()
            view.updateEmptyView()
        }, { error ->
            loading = null
            if (adapter.isEmpty) list?.showError(error) else list?.showLoadNextError()
        })
        loading = disposable
        view.registerDisposable(disposable)
    }

    /** The list starts anew: its entries go and the next page is the first. */
    fun resetPaging() {
        adapter.dataSet.clear()
    }

    /** The next page is read from [offset]. */
    fun setOffset(offset: Int) {
        nextFrom = offset.toString()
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

    override fun removeFave(entry: FaveEntry, ref: String) {
        val request = FaveRemove.of(entry.faveItem.content, ref) ?: return
        view.registerDisposable(request.toUiObservable().subscribe({ removed ->
            if (removed) {
                val index = adapter.dataSet.list.indexOf(entry)
                if (index >= 0) adapter.dataSet.removeAt(index)
                result = result?.let { FaveItemsResult(it.items, it.total - 1, it.nextFrom) }
                if (adapter.isEmpty) view.getRecyclerPaginatedView()?.showEmpty()
                view.updateFooter()
                view.updateEmptyView()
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
        const val PRELOAD = 3
    }
}
