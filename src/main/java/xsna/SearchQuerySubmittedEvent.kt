package xsna

/** A query was sent from the search bar's keyboard; posted on the app's EventBus. */
class SearchQuerySubmittedEvent(val query: String)
