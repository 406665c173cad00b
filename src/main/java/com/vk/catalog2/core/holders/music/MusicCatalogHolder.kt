/*
 * Reuses the search-all catalog screen with a request factory that sends every search to the music
 * section. Queries arrive through search, which hands them to the base setQuery and reports the
 * non-blank ones to the handler. The list found after the base view is created serves
 * scrollListToTop and is released in onDestroyView.
 */
package com.vk.catalog2.core.holders.music

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.R
import com.vk.catalog2.core.api.SearchRequestFactory
import com.vk.catalog2.core.api.search.CatalogGetSearchAll
import com.vk.navigation.NavigatorKeys
import configs.SearchAllCatalogConfig
import host.FragmentHost
import io.reactivex.Observable
import xsna.CatalogFragmentHost
import xsna.ScrollableCatalogHolder
import xsna.SearchRequestArgs
import xsna.SearchResponse
import xsna.SearchableCatalogHolder

/**
 * The music catalog's search: the music section's blocks found for the query ("catalog.getSearchAll"
 * with section "music"). Each query it runs goes to [searchHandler] too.
 */
class MusicCatalogHolder(
    activity: Activity,
    host: CatalogFragmentHost,
    options: Bundle?,
    private val searchHandler: (String) -> Unit,
) : SearchAllCatalogConfig(MusicSearchRequestFactory(options), options, activity, FragmentHost(host.fragment)),
    ScrollableCatalogHolder, SearchableCatalogHolder {
    private var list: RecyclerView? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        super.createView(inflater, container, state).also { list = it.findViewById(R.id.catalog_section_list) }

    override fun search(query: String?, entryMethod: CatalogGetSearchAll.EntryMethod?) {
        val text = query.orEmpty()
        setQuery(text, entryMethod)
        // Blank queries still reach setQuery but are not reported to the handler.
        if (text.isNotBlank()) searchHandler(text)
    }

    override fun scrollListToTop() {
        list?.scrollToPosition(0)
    }

    override fun onDestroyView() {
        // The reference is dropped before the base teardown, so the list can be released along
        // with the view.
        list = null
        super.onDestroyView()
    }

    private class MusicSearchRequestFactory(options: Bundle?) :
        SearchRequestFactory(SearchRequestArgs(options?.getString(NavigatorKeys.REF), null), null) {
        override fun createRequest(query: String, startFrom: String?, count: Int?): Observable<SearchResponse> =
            CatalogGetSearchAll(requestArgs, query, "music", startFrom, count ?: 20, true, null, null).toObservable()
    }
}
