package query

/** A screen that searches as the user types: the query's text changed, or the user pressed search. */
interface QueryListener {
    fun onQueryChanged(query: String, force: Boolean)

    fun onSearchAction()
}
