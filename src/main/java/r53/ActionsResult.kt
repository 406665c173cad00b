package r53

/** What came of the call menu's commands. */
sealed class ActionsResult {
    object None : ActionsResult()
    object Exited : ActionsResult()
}
