package adapter

/**
 * An item of a screen's list, known to the list (and its diffing) by [itemId].
 */
interface ListItem {
    /** By default the item's hash, so equal items share an id. */
    val itemId: Int
        get() = hashCode()
}
