package holders

/** A holder that binds its item anew in place (after the item's counters changed). */
interface RefreshableHolder {
    fun refresh()
}
