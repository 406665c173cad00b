package xsna

/** What a list's pagination asks for. */
sealed class PaginationEvent {
    /** The list was scrolled near its end: the next page is wanted. */
    object LoadNext : PaginationEvent()
}
