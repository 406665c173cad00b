package navigation

/** A dialog that the navigation closes when the screen under it goes (a back press, a new screen). */
interface DismissibleDialog {
    fun close(animated: Boolean)
}
