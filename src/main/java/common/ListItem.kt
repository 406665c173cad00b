package common

/** A row of a list, known to the list by its id: by default its hash, so equal rows share one. */
interface ListItem {
    fun getItemId(): Number = hashCode()
}
