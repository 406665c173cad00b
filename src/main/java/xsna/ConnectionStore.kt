package xsna

import com.vk.voip.dto.call_member.CallMemberId
import com.vk.voip.ui.VoipUiManager

/**
 * Which group call members the engine reports connected; the current user counts as connected
 * while the call is active.
 */
class ConnectionStore(private val uiManager: VoipUiManager) {
    private val connected = HashSet<CallMemberId>()

    fun setConnected(ids: Collection<CallMemberId>) {
        connected.clear()
        connected.addAll(ids)
    }

    fun isConnected(id: CallMemberId): Boolean =
        id in connected || (id == uiManager.currentCallMemberId && uiManager.isCallActive())

    fun clear() {
        connected.clear()
    }
}
