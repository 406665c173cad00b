package xsna

/** The query typed into a screen's search bar. */
class SearchChangeEvent(val query: String)

/** A screen that searches as its search bar's query changes. */
interface SearchChangeListener {
    fun onSearchChanged(event: SearchChangeEvent)
}
