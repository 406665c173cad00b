package navigation

/** A sheet or dialog on top of a screen that its host closes on request (on back, on a new screen). */
interface Dismissable {
    fun onDismissRequested(force: Boolean)
}
