package shared

/**
 * Watches a list on screen and hands what it sees (a snapshot of type [T]) to its processors.
 */
interface Watcher<T> {
    fun attach()

    fun detach()

    /** Drops the current snapshot; the next update starts from a fresh one. */
    fun reset()

    /** Pixels cut off the bottom of the visible area (e.g. a bar over the list). */
    fun setOffset(value: Int)
}
