package xsna

/** Gives the query that a search screen shows results for. */
interface SearchQueryProvider {
    fun getSearchQuery(): String?
}
