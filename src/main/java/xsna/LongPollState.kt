package xsna

/**
 * Where the long poll stands: for a history sync, the server's event timestamp [ts] and the
 * messages' event counter [pts] seen last.
 */
sealed class LongPollState {

    data class History(val ts: Long, val pts: Long) : LongPollState() {
        fun pts(): Long = pts
        fun ts(): Long = ts
    }
}
