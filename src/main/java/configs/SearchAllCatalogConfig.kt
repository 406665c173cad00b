/*
 * Runs a catalog search for the current query and shows the found blocks in one list, with a
 * loading and error view for failures and empty results. createView inflates the layout and starts
 * the first search, and setQuery and onSearchAction change the query and search again. Each search
 * disposes the previous subscription first, so only the latest request can fill the list.
 * onDestroyView cancels the request and drops the view references.
 */
package configs

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.R
import com.vk.catalog2.core.api.SearchRequestFactory
import com.vk.catalog2.core.api.search.CatalogGetSearchAll
import com.vk.catalog2.core.api.search.CatalogGetSearchAllRequestFactory
import com.vk.catalog2.core.fragment.BaseCatalogFragment
import com.vk.catalog2.core.fragment.CatalogSectionFragment.BlocksAdapter
import com.vk.catalog2.core.ui.view.CatalogLoadingAndErrorView
import com.vk.log.L
import com.vk.navigation.NavigatorKeys
import host.FragmentHost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import searchholders.SearchActionHolder
import searchholders.SearchQueryHolder
import xsna.SearchRequestArgs
import xsna.SearchResponse

/**
 * The global search's results: the catalog's blocks found for the query, through [requestFactory]
 * (by default the search over all sections, with the screen's ref). An empty query shows nothing.
 */
open class SearchAllCatalogConfig(
    requestFactory: SearchRequestFactory? = null,
    arguments: Bundle?,
    activity: Activity,
    private val host: FragmentHost,
) : CatalogConfig(arguments, activity), SearchQueryHolder, SearchActionHolder {
    /**
     * The default factory takes the screen's ref from the arguments. setQuery changes the entry
     * method only on a factory of this type; for any other factory the safe cast gives null and
     * the entry method is ignored.
     */
    private val requestFactory: SearchRequestFactory = requestFactory
        ?: CatalogGetSearchAllRequestFactory(SearchRequestArgs(arguments?.getString(NavigatorKeys.REF), null), true, CatalogGetSearchAllRequestFactory.Mode.All)
    private val adapter = BlocksAdapter()
    private var title: TextView? = null
    private var errorView: CatalogLoadingAndErrorView? = null
    private var loading: Disposable? = null
    /**
     * Starts empty, so until setQuery is called, search() only clears the list and sends no
     * request.
     */
    var query: String = ""
        private set

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = inflater.inflate(R.layout.catalog_section_fragment, container, false)
        title = view.findViewById<TextView>(R.id.catalog_section_title).also {
            // The title shows unless the host's fragment is a BaseCatalogFragment with its toolbar
            // turned off. A null from the safe call, for any other fragment, also counts as shown.
            it.visibility = if ((host.fragment as? BaseCatalogFragment<*>)?.isToolbarEnabled() != false) View.VISIBLE else View.GONE
        }
        val list = view.findViewById<RecyclerView>(R.id.catalog_section_list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        errorView = view.findViewById<CatalogLoadingAndErrorView>(R.id.catalog_section_error).also {
            // Retry runs the current query again with the same factory.
            it.setOnRetryClickListener { search() }
        }
        search()
        return view
    }

    /**
     * The query is stored before searching, so search() and the title read the new value. A null
     * entryMethod keeps the factory's previous one.
     */
    override fun setQuery(query: String, entryMethod: CatalogGetSearchAll.EntryMethod?) {
        this.query = query
        if (entryMethod != null) {
            (requestFactory as? CatalogGetSearchAllRequestFactory)?.setEntryMethod(entryMethod)
        }
        search()
    }

    /** The user pressed search: the query is asked again, as typed. */
    override fun onSearchAction() {
        setQuery(query, CatalogGetSearchAll.EntryMethod.Typed)
    }

    private fun search() {
        // Disposing first keeps a slower earlier request from overwriting the results of this one.
        loading?.dispose()
        loading = null
        errorView?.visibility = View.GONE
        title?.text = query
        // A blank query such as "   " clears the list without a request, and the error view stays
        // hidden.
        if (query.isBlank()) {
            adapter.setBlocks(emptyList())
            return
        }
        // Results move to the main thread before show or showError touch the views.
        loading = requestFactory.createRequest(query, null, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ found -> show(found) }, { error -> showError(error) })
    }

    private fun show(found: SearchResponse) {
        adapter.setBlocks(found.blocks)
        // Checked after setBlocks, so a response with no blocks shows the empty message in the
        // error view instead of a bare list.
        if (adapter.itemCount == 0) {
            errorView?.showError(activity.getString(R.string.catalog_section_empty), false)
            errorView?.visibility = View.VISIBLE
        }
    }

    private fun showError(error: Throwable) {
        L.e(error, "catalog search $query")
        // Clears the earlier results, so a failed query doesn't leave the previous query's blocks
        // on screen.
        adapter.setBlocks(emptyList())
        errorView?.showError(activity.getString(R.string.catalog_error_text), true)
        errorView?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Cancelling here keeps the request's callbacks away from the views dropped below.
        loading?.dispose()
        loading = null
        title = null
        errorView = null
    }
}
