package com.vk.newsfeed.impl.fragments.entrieslist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.ListDataAdapter
import com.vk.lists.RecyclerPaginatedView
import com.vk.newsfeed.impl.fragments.EntriesAdapter

/**
 * The list of an entries screen as its subclass reaches it: the paginated view and its
 * RecyclerView while the view exists, and the presenter's entries adapter (the list's whole
 * adapter holds it among rows of the screen's own).
 */
class EntriesListController(private val adapterProvider: () -> ListDataAdapter<*, *>) {
    var paginatedView: RecyclerPaginatedView? = null
    var listContainer: View? = null

    val entriesAdapter: EntriesAdapter
        get() = adapterProvider() as EntriesAdapter

    fun getRecyclerView(): RecyclerView? = paginatedView?.recyclerView

    fun getAdapter(): EntriesAdapter = entriesAdapter
}
