package xsna

/**
 * Brings the messages up to date from a long poll state through the server's history of events.
 */
interface TaskLongPollHistoryMessages {

    fun execute(env: ImEnvironment, input: LongPollState): LongPollResult

    companion object
}
