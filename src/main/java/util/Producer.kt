package util

/**
 * Makes a value each time it is asked.
 */
fun interface Producer<out T> {
    fun produce(): T
}
