package xsna

import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.search.ui.api.SearchInputMethod

/** A search results screen that hears the query typed into the search bar. */
interface SearchQueryListener {
    fun onSearchChanged(query: String, isGame: Boolean, inputMethod: SearchInputMethod = SearchInputMethod.Keyboard) =
        onSearchQueryChanged(query, true, inputMethod)

    /** The query as a catalog search screen hears it; [fromNow] when it is to run at once. */
    fun onSearchQueryChanged(query: String?, fromNow: Boolean, inputMethod: SearchInputMethod?) {}

    fun scrollToTop() = scrollResultsToTop()

    fun scrollResultsToTop() {}

    /** Adds what the screen knows of the search to the statistics of the screen. */
    fun fillTrackingScreen(screenBuilder: UiTrackingScreen) {}
}
