package xsna

import app.FaveListView

/** A bookmarks list of one kind or tag as its presenter drives it. */
interface FaveView<T> : FaveListView<T> {
    /** A page arrived; [newPage] when it starts the list anew. */
    fun onItemsReceived(items: T, newPage: Boolean)

    override fun onDataLoaded(fave: T, animated: Boolean) = onItemsReceived(fave, animated)

    fun refresh()

    override fun reload() = refresh()

    fun updateFooter()

    fun updateEmptyView()
}
