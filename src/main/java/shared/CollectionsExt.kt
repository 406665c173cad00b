package shared

/** Takes out and returns the last element (the top of the list used as a stack). */
fun <T> MutableList<T>.pop(): T = removeAt(lastIndex)
