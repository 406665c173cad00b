package pickeradapter

/** The items picked in a picker's list, as its rows read them. */
interface SelectionState<T> {
    fun isSelected(item: T): Boolean
}
