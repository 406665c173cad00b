package xsna

/**
 * How an activity offers an update to the user.
 */
interface InAppUpdateUi {
    /**
     * Shows the offer; [onAccept] starts the update.
     */
    fun showUpdateAvailable(onAccept: () -> Unit)

    fun hide()
}
