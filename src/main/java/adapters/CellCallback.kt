package adapters

/** What a cell of a grid row asks its row: the row's place in its group. */
fun interface CellCallback {
    fun positionInGroup(): Int
}
