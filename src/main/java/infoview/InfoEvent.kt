package infoview

/** What the user does on the broadcast's info view. */
sealed class InfoEvent {
    /** The share button: share the broadcast. */
    object Share : InfoEvent()

    /** The broadcast was handed to the share sheet, so the info view is done. */
    object ShareDismissed : InfoEvent()

    /** The close button: the info view is left without sharing. */
    object ShareCancelled : InfoEvent()

    /** The retry button after a failed load. */
    object Retry : InfoEvent()
}
