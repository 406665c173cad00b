package listutils

/** Removes every element that [predicate] matches. */
fun <T> MutableList<T>.removeMatching(predicate: (T) -> Boolean): Boolean = removeAll(predicate)
