package names

import com.vk.dto.common.Peer
import com.vk.im.engine.models.ProfilesSimpleInfo

/** Writes a peer's name as the profiles of an answer know it. */
class PeerNameFormatter {
    fun appendName(from: Peer, info: ProfilesSimpleInfo?, out: StringBuilder) {
        val name = info?.findProfile(from)?.name ?: info?.findPeerProfile(from.id)?.name()
        if (name != null) out.append(name)
    }
}
