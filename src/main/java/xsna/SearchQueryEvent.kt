package xsna

/** Posted on the app's bus when a screen asks the search to run [query], as if it were typed. */
data class SearchQueryEvent(val query: String)
