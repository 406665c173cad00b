package app

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.api.base.ApiErrors
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.FaveType
import com.vk.fave.requests.FaveGet
import com.vk.fave.requests.FaveRemove
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import com.vk.newsfeed.impl.fragments.EntriesAdapter
import io.reactivex.disposables.Disposable

/**
 * What the bookmark lists share: fave.get a page at a time, of the screen's tag and type when it
 * has them; the next page when the list nears its end, anew on a pull. Takes a bookmark back from
 * its menu.
 */
abstract class FaveListPresenter(private val view: FaveListView<*>) : EntriesListPresenter {
    protected val adapter = EntriesAdapter()
    private var loading: Disposable? = null
    protected var nextOffset: String? = null
    private var ref = "fave"

    var tag: FaveTag? = null
        private set
    var type: FaveType? = null
        private set

    override fun provideAdapter(): EntriesAdapter = adapter

    override fun onViewCreated(args: Bundle?) {
        tag = args?.getParcelable("fave_tag")
        type = args?.getSerializable("fave_type") as? FaveType
        args?.getString("source")?.let { ref = it }
        view.getRecyclerPaginatedView()?.apply {
            setOnRefreshListener { refresh() }
            setOnReloadRetryClickListener { load(reset = true) }
        }
        refresh()
    }

    protected fun load(reset: Boolean) {
        if (loading != null && !reset) return
        val offset = if (reset) 0 else nextOffset?.toIntOrNull() ?: return
        loading?.dispose()
        val list = view.getRecyclerPaginatedView()
        if (reset && adapter.isEmpty) list?.showLoading()
        val disposable = FaveGet(offset, PAGE, tag?.id, type?.key, ref).toUiObservable().subscribe({ data ->
            loading = null
            onLoaded(data, reset)
        }, { error ->
            loading = null
            if (adapter.isEmpty) list?.showError(error) else list?.showLoadNextError()
        })
        loading = disposable
        view.registerDisposable(disposable)
    }

    /** A page of bookmarks arrived; [reset] when it starts the list anew. */
    protected abstract fun onLoaded(data: FaveAllData, reset: Boolean)

    /** The bookmark of [entry] is gone from the API and from the list. */
    protected abstract fun onRemoved(entry: FaveEntry)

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
    open fun removeFave(entry: FaveEntry, ref: String) {
        val request = FaveRemove.of(entry.faveItem.content, ref) ?: return
        view.registerDisposable(request.toUiObservable().subscribe({ removed ->
            if (removed) {
                val index = adapter.dataSet.list.indexOf(entry)
                if (index >= 0) adapter.dataSet.removeAt(index)
                onRemoved(entry)
            }
        }, { error -> ApiErrors.show(view.getRecyclerPaginatedView()?.context, error) }))
    }

    override fun onScrolled(dx: Int, dy: Int) {
        val lm = view.getRecyclerPaginatedView()?.recyclerView?.layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && nextOffset != null && lm.findLastVisibleItemPosition() >= lm.itemCount - PRELOAD) {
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
