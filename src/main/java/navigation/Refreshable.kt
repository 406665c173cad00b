package navigation

/** A screen that reloads what it shows now when asked. */
interface Refreshable {
    fun refreshCurrent()
}
