package xsna

/** What a good's screen hears from its restriction dialogs. */
interface RestrictionsCallbacks {
    /** The adult confirmation could not be sent. */
    fun onConfirmAdultError(error: Throwable)

    fun onConfirmAdultShown()

    /** A restriction dialog (other than the adult confirmation) was shown. */
    fun onDialogShown()

    /** The owner chose to delete the good that the moderation rejected. */
    fun deleteRestrictedItem()
}
