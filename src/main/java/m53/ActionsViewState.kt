package m53

/** What the call menu shows: the state of each switch, and whether the call can still be acted on. */
data class ActionsViewState(
    val micOn: Boolean,
    val videoOn: Boolean,
    val speakerOn: Boolean,
    val virtualBackgroundVisible: Boolean,
    val virtualBackgroundOn: Boolean,
    val enabled: Boolean,
    /** Leaving, where the call goes on without the user: a chat's call. */
    val exitVisible: Boolean,
)
