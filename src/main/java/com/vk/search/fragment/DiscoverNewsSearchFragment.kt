/*
 * Hosts the discover news search screen, sending each query change to a
 * DiscoverNewsSearchPresenter and broadcasting resets and submitted queries on the EventBus. A
 * query that arrives before the fragment has an activity is kept in pendingQuery and replayed once
 * the view exists. When a view is created, an extra empty-state view is inflated into the
 * paginated list, and UiStateCallbacks fill its text on empty results. onViewCreated then wires
 * the search header's title and action button and the list touch listener.
 */
package com.vk.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.extensions.setClickListener
import com.vk.lists.AbstractPaginatedView
import com.vk.newsfeed.impl.fragments.BaseNewsSearchFragment
import com.vk.search.ui.api.SearchInputMethod
import xsna.DiscoverNewsSearchPresenter
import xsna.EventBus
import com.vk.im.R.id as IdRes3
import com.vk.im.R.layout as LayoutRes3
import xsna.SearchQueryListener
import xsna.SearchQuerySubmittedEvent
import xsna.SearchResetEvent
import com.vk.im.R.string as StringRes

class DiscoverNewsSearchFragment : BaseNewsSearchFragment<DiscoverNewsSearchPresenter>(), SearchQueryListener {
    /**
     * Holds a query received while activity was null; onViewCreated replays it and clears it, so
     * at most one query, the latest, waits.
     */
    var pendingQuery: String? = null

    companion object {
        fun newInstance(): DiscoverNewsSearchFragment {
            return DiscoverNewsSearchFragment().apply {
                // Turns on the recent-requests flag read by the base search fragment.
                arguments = Bundle().apply { putBoolean("arg_show_recent_requests", true) }
            }
        }
    }

    inner class UiStateCallbacks : AbstractPaginatedView.DefaultUiStateCallbacks() {
        override fun onEmpty() {
            // Text is picked in order: searchEmptyText, then defaultEmptyText, then the built-in
            // nothing-found string; e.g. a null searchEmptyText with a non-empty defaultEmptyText
            // shows the default. Nothing happens if the empty view is missing or not a TextView.
            listPresenter.paginatedView?.emptyView?.let { empty ->
                val textView = empty as? TextView ?: return
                if (!searchEmptyText.isNullOrEmpty()) {
                    textView.text = searchEmptyText
                } else if (!defaultEmptyText.isNullOrEmpty()) {
                    textView.text = defaultEmptyText
                } else {
                    textView.setText(StringRes.discover_search_nothing_found)
                }
            }
        }
    }

    override fun createPresenter() = DiscoverNewsSearchPresenter(this)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes3.fragment_discover_news_search, container, false)
    }

    override fun onSearchChanged(query: String, voice: Boolean, inputMethod: SearchInputMethod) {
        // Without an activity the presenter is not called; the query is stored instead of being
        // dropped.
        if (activity == null) {
            pendingQuery = query
            return
        }
        presenter.search(query)
    }

    override fun onSearchReset() {
        EventBus.getInstance().post(SearchResetEvent())
    }

    override fun onQuerySubmitted(query: String?) {
        if (query != null) {
            EventBus.getInstance().post(SearchQuerySubmittedEvent(query))
            presenter.submitQuery(query)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment embedded in its container rather than shown as a dialog.
        showsDialog = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Attaches the empty-state layout to the paginated view so UiStateCallbacks.onEmpty can
        // find it as emptyView.
        inflater.inflate(LayoutRes3.discover_search_empty, listPresenter.paginatedView)
        listPresenter.paginatedView?.setUiStateCallbacks(UiStateCallbacks())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header is optional; every lookup below is null-safe, so a layout without it simply
        // skips this setup.
        val searchBar: View? = view.findViewById(IdRes3.search_header)
        searchBar?.findViewById<TextView>(IdRes3.search_header_title)?.text =
            getString(StringRes.discover_search_header_title)
        searchBar?.findViewById<ImageView>(IdRes3.search_header_action)?.let { clearButton ->
            clearButton.setClickListener { presenter.onHeaderActionClick() }
        }

        // Returning false leaves the touch unconsumed, so the list still scrolls while the
        // presenter is told of the touch.
        listPresenter.paginatedView?.setOnListTouchListener { _, _ ->
            presenter.onListTouched()
            false
        }

        // Replays a query buffered by onSearchChanged now that the view and presenter are ready.
        pendingQuery?.let { query ->
            onSearchChanged(query, true)
            pendingQuery = null
        }
    }

    override fun scrollToTop() {
        listPresenter.paginatedView?.recyclerView?.smoothScrollToPosition(0)
    }
}
