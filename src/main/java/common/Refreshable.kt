package common

/** A screen that rebinds what it shows when asked. */
interface Refreshable {
    fun refresh()
}
