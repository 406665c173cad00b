package xsna

import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.search.ui.api.SearchInputMethod

/** A search results screen that hears the query typed into the search bar. */
interface SearchQueryListener {
    fun onSearchChanged(query: String, isGame: Boolean, inputMethod: SearchInputMethod = SearchInputMethod.Keyboard)

    fun scrollToTop()

    /** Adds what the screen knows of the search to the statistics of the screen. */
    fun fillTrackingScreen(screenBuilder: UiTrackingScreen) {}
}
