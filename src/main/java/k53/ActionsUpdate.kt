package k53

/** What the call menu asks its store to do. */
sealed class ActionsUpdate {
    object Initial : ActionsUpdate()
    object Refresh : ActionsUpdate()
    object ToggleMic : ActionsUpdate()
    object ToggleCamera : ActionsUpdate()
    object ToggleSpeaker : ActionsUpdate()
    object Hangup : ActionsUpdate()
}
