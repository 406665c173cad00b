package xsna

import android.os.Bundle
import com.vk.dto.common.Peer
import com.vk.navigation.NavigatorKeys

/**
 * A screen about one peer: it builds the arguments that open it and tells whether it already
 * shows a given user.
 */
interface PeerArgumentsBuilder {

    /** The arguments for the peer [id], with the message [msgVkId] to show when it is above 0. */
    fun buildArguments(id: Long, msgVkId: Long): Bundle = Bundle().apply {
        putParcelable(NavigatorKeys.PEER, Peer.fromId(id))
        if (msgVkId > 0) {
            putLong(NavigatorKeys.MSG_VK_ID, msgVkId)
        }
    }

    fun matchesUserId(userId: Long): Boolean
}
