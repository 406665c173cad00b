package xsna

/** The search bar was cleared; posted on the app's EventBus. */
class SearchResetEvent
