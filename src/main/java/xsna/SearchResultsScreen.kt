package xsna

/** A screen that shows the results of the search query and filters. */
interface SearchResultsScreen {
    fun scrollToTop()
}
