package common

/** Gives a value when asked (the view the post screen's list stands in). */
fun interface ValueProvider<out T> {
    fun get(): T
}
