package xsna

/** The user started to drag a search results list (the search bar hides the keyboard). */
class SearchScrollEvent
