package xsna

/** Takes the pagination events of a list. */
interface PaginationListener<T> {
    fun onEvent(event: T)
}
