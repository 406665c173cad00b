package payload

/**
 * The call a row of the call lists stands for: the call's id and the peer (user, group or chat)
 * it is held with.
 */
data class CallPayload(
    val id: String,
    val peerId: Long,
)
