package payload

/**
 * What a row of the call history stands for: one call ([Single]) or several consecutive calls
 * with the same party ([Merged]).
 */
sealed class PeerPayload {

    /** How the call went for the user. */
    enum class State {
        INCOMING,
        OUTGOING,
        MISSED,
    }

    data class Single(
        val id: Long,
        val peerId: Long,
        val isVideo: Boolean,
        val date: Long,
    ) : PeerPayload()

    /** Newest call first. */
    data class Merged(
        val items: List<Single>,
    ) : PeerPayload()
}
