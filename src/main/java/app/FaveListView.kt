package app

import com.vk.lists.RecyclerPaginatedView
import com.vk.newsfeed.impl.fragments.EntriesAdapter
import io.reactivex.disposables.Disposable

/** A bookmarks list screen as its presenter drives it: pages of [T] arrive, the list reloads. */
interface FaveListView<T> : EntriesAdapter.EntryListener {
    /** A page arrived; [animated] when it starts the list anew. */
    fun onDataLoaded(fave: T, animated: Boolean)

    fun reload()

    fun getRecyclerPaginatedView(): RecyclerPaginatedView?

    fun registerDisposable(disposable: Disposable)
}
