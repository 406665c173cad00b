package xsna

/** An adapter whose items the user drags to another place. */
interface ReorderableAdapter<T> {
    /** Moves the item at [from] to [to]; false when it could not. */
    fun onItemMove(from: Int, to: Int): Boolean
}
