package xsna

/**
 * A list item that tells its stable id, so a list can match the same item across updates.
 */
interface IdentifiableItem {
    /**
     * By default the item's hash, so equal items share an id.
     */
    fun getItemId(): Number = hashCode()
}
