package com.vk.newsfeed.impl.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.newsfeed.EntriesListFragment
import com.vk.newsfeed.contracts.entries.EntriesListPresenter

/**
 * A search screen that lists the feed's posts found for the query of its host's search bar: its
 * layout (createContentView) holds the list, and a view with the id search_empty added to the list
 * stands for its empty state.
 */
abstract class BaseNewsSearchFragment<P : EntriesListPresenter> : EntriesListFragment<P>() {
    /** The empty state's text for the query searched, and the one for any other case. */
    var searchEmptyText: String? = null
    var defaultEmptyText: String? = null

    val presenter: P get() = requirePresenter()

    val listPresenter = ListPresenter()

    inner class ListPresenter {
        val paginatedView: RecyclerPaginatedView? get() = getPaginatedView()
    }

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): View =
        createContentView(inflater, container, null)

    /** The search bar was cleared. */
    open fun onSearchReset() {}

    /** The query was sent from the search bar's keyboard; null when there was none. */
    open fun onQuerySubmitted(query: String?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = listPresenter.paginatedView ?: return
        list.findViewById<View>(R.id.search_empty)?.let { list.setEmptyView(it) }
    }
}
