/*
 * Shows one feed entry, read from the arguments under ENTRY. The view inflates the entries layout,
 * gives the toolbar a back button, and fills a one-item data set that the adapter from
 * createDataAdapter renders. getConfig is read in onCreate, so a subclass's override decides
 * whether the options menu is on.
 */
package com.vk.newsfeed.impl.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.core.fragments.BaseFragment
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.im.R
import com.vk.lists.ListDataSet
import com.vk.lists.RecyclerPaginatedView
import common.FeedConfig
import common.FeedDataAdapter
import common.FeedItem
import common.ValueProvider

/** The screen of one post: the entry it was opened with ([ENTRY]), under a toolbar with a back button. */
open class PostViewFragment : BaseFragment() {

    open fun getConfig(): FeedConfig = FeedConfig.Builder().build()

    /**
     * Subclasses may return their own adapter; the default one is built from the data set alone.
     */
    open fun createDataAdapter(listDataSet: ListDataSet<FeedItem>, viewProvider: ValueProvider<out ViewGroup>): FeedDataAdapter =
        FeedDataAdapter(listDataSet)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment's view in its container instead of showing it as a dialog.
        showsDialog = false
        setHasOptionsMenu(getConfig().optionsEnabled)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.news_entries_fragment, container, false)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.post_view_title)
            setNavigationIcon(R.drawable.ic_arrow_back_24)
            setNavigationOnClickListener { FragmentToolbarHelper.onNavigationClick(this@PostViewFragment) }
        }
        val list = view.findViewById<RecyclerPaginatedView>(R.id.rpb_list)
        list.recyclerView.layoutManager = LinearLayoutManager(context)
        val items = ListDataSet<FeedItem>()
        // The provider lambda hands the adapter this same paginated view.
        list.setAdapter(createDataAdapter(items) { list })
        @Suppress("DEPRECATION")
        val entry = arguments?.getParcelable<NewsEntry>(ENTRY)
        // With no entry argument, or no arguments at all, the list shows its empty state.
        if (entry == null) {
            list.showEmpty()
        } else {
            // The list only ever holds this one item.
            items.setItems(listOf(FeedItem(entry)))
            list.showContent()
        }
        return view
    }

    companion object {
        const val ENTRY = "entry"
    }
}
