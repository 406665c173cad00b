package navigation

/** A screen or tab that handles the back press itself; true when it consumed it. */
interface BackPressHandler {
    fun handleBackPressed(): Boolean
}
