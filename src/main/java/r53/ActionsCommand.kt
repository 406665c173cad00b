package r53

/** What the call menu asks of the call beyond its own state. */
sealed class ActionsCommand {
    sealed class Call : ActionsCommand() {
        /** Leave the call. */
        object Exit : Call()
    }
}
