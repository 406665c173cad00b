/*
 * Hosts a music catalog whose holder can be searched, and passes search query changes on to that
 * holder. A query that arrives before the holder exists waits in pendingQuery and is replayed in
 * onViewCreated. Later queries go straight to the holder, except a repeat of the last one. The
 * holder is built with a handler that posts each of its searches to the app event bus. On a fresh
 * view, the fragment may also open the recommendation onboarding.
 */
package com.vk.music.fragment.impl

import android.os.Bundle
import android.view.View
import com.vk.catalog2.core.fragment.BaseCatalogFragment
import com.vk.catalog2.core.holders.music.MusicCatalogHolder
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.hints.HintId
import com.vk.music.onboarding.phone.MusicRecommendationOnBoardingFragment
import com.vk.search.ui.api.SearchInputMethod
import bus.AppEventBus
import xsna.CatalogFragmentHost
import xsna.HintsComponent
import xsna.ScrollableCatalogHolder
import xsna.SearchQueryEvent
import xsna.SearchQueryListener
import xsna.SearchableCatalogHolder

class MusicDiscoverSearchCatalogFragment() : BaseCatalogFragment<MusicCatalogHolder>(MusicCatalogHolder::class.java, true), SearchQueryListener {
    /**
     * Last query sent to the holder from onSearchQueryChanged, kept so that a repeat of it can be
     * skipped.
     */
    private var searchQuery: String? = null
    /**
     * Latest query that arrived while there was no holder; a newer query, null included, replaces
     * it.
     */
    private var pendingQuery: String? = null

    // Posts each query of the catalog search to the app event bus
    private val searchHandler: (String) -> Unit = { query ->
        AppEventBus.getInstance().post(SearchQueryEvent(query))
    }

    class SearchCatalogBuilder : BaseCatalogFragment.Builder(MusicDiscoverSearchCatalogFragment::class.java)

    override fun fillTrackingScreen(screen: UiTrackingScreen) = super<BaseCatalogFragment>.fillTrackingScreen(screen)

    override fun scrollResultsToTop() {
        (getCatalogHolder() as? ScrollableCatalogHolder)?.scrollListToTop()
    }

    override fun onSearchQueryChanged(query: String?, fromNow: Boolean, inputMethod: SearchInputMethod?) {
        // With no holder there is nothing to search yet, so the query is held until onViewCreated.
        if (getCatalogHolder() == null) {
            pendingQuery = query
            return
        }
        // Receiving an unchanged query, for example "rock" and then "rock" again, runs no second
        // search.
        if (searchQuery == query) {
            return
        }

        searchQuery = query
        (getCatalogHolder() as? SearchableCatalogHolder)?.search(query, null)
    }

    override fun createCatalogHolder(arguments: Bundle): MusicCatalogHolder {
        return MusicCatalogHolder(requireActivity(), CatalogFragmentHost(this), options = requireArguments(), searchHandler = searchHandler)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowsDialog(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The music onboarding's hint opens the onboarding over the catalog until its picks are saved.
        if (savedInstanceState == null && HintsComponent.get().hintsManager().findHint(HintId.MUSIC_RECOMMENDATIONS_ONBOARDING.id) != null) {
            MusicRecommendationOnBoardingFragment.FragmentFactory().open(this)
        }

        // Replays the waiting query once and then clears it; this path leaves searchQuery as it
        // was, so the same query arriving later still searches.
        pendingQuery?.let {
            (getCatalogHolder() as? SearchableCatalogHolder)?.search(it, null)
            pendingQuery = null
        }
    }
}
