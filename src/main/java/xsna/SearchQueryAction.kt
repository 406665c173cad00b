package xsna

/** The search query changed. */
data class SearchQueryAction(val query: CharSequence) : ViewAction()
