package xsna

/**
 * What a long poll step ends with.
 */
sealed class LongPollResult {

    /** Synced up to [state]; the next wait goes to [server] with [key]. */
    data class Synced(val state: LongPollState, val key: String, val server: String) : LongPollResult()
}
