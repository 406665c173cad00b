package pickerlisteners

/** Told of a click on a list's row, with the row's item and its position. */
fun interface ItemClickListener<T> {
    fun onItemClick(item: T, position: Int)
}
