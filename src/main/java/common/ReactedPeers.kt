package common

/** The message whose reactions are listed: its number in its chat. */
class ReactedPeersContext(val cmId: Int)

/** Who reacted to a message: how many gave each reaction, and each person with their reaction. */
class ReactedPeers(private val counters: List<ReactionCounter>, private val peers: List<PeerItem>) {
    fun counters(): List<ReactionCounter> = counters

    fun peers(): List<PeerItem> = peers
}

class ReactionCounter(private val reactionId: Int, private val count: Int) {
    fun reactionId(): Int = reactionId

    fun count(): Int = count
}

class PeerItem(private val user: PeerUser, private val reactionId: Int) {
    fun user(): PeerUser = user

    fun reactionId(): Int = reactionId
}
