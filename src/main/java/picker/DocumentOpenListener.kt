package picker

/** Told that a row's item is to be opened (its action icon was tapped) rather than picked. */
fun interface DocumentOpenListener<T> {
    fun onItemOpen(item: T)
}
